/*
 * Top-up screen: four buttons each open PayBank with a fixed amount in the "money" extra, while a
 * JavaScript-enabled web view shows a page from the configured base URL. SetPrice.iSetPrice is set
 * to true while this screen exists and back to false in onDestroy.
 */
package com.example.lanrono_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.lanrono.driver.app.AppCofig;
import com.example.lanrono_driver.R;

public class TopUp_1 extends BaseActivity implements View.OnClickListener{
	private Button one,two,three,four,sure;
	private WebView webInfo;
	private Context mContext;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_up_1);
		setPageName("TopUp_1");
		mContext=this;
		SetPrice.iSetPrice=true;
		sure=(Button)findViewById(R.id.sure);
		one=(Button)findViewById(R.id.pay_money_one);
		two=(Button)findViewById(R.id.pay_money_two);
		three=(Button)findViewById(R.id.pay_money_three);
		four=(Button)findViewById(R.id.pay_money_four);
		webInfo=(WebView)findViewById(R.id.web_info);
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		sure.setOnClickListener(this);
		webInfo.getSettings().setJavaScriptEnabled(true);
		webInfo.loadUrl(AppCofig.getURL_HTTP()+"/service/activity.html");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SetPrice.iSetPrice=false;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.pay_money_one:
			// Amounts are passed as strings: 100, 300, 500 and 1000 for buttons one to four.
			intent.putExtra("money", "100");
			intent.setClass(mContext, PayBank.class);
			startActivity(intent);
			break;
		case R.id.pay_money_two:
			intent.putExtra("money", "300");
			intent.setClass(mContext, PayBank.class);
			startActivity(intent);
			break;
		case R.id.pay_money_three:
			intent.putExtra("money", "500");
			intent.setClass(mContext, PayBank.class);
			startActivity(intent);
			break;
		case R.id.pay_money_four:
			intent.putExtra("money", "1000");
			intent.setClass(mContext, PayBank.class);
			startActivity(intent);
			break;
		}
		// Runs for every click, so a tap on sure, which has no case, only closes the screen, and
		// the amount buttons close it after starting PayBank.
		finish();
	}
	
	public void back(View v) {
		finish();
	}
	
}
