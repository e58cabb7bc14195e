/*
 * Lets the user pick one of fourteen bank rows and passes the choice back to the screen that
 * started this one for a result. onCreate binds each row layout and registers this activity as the
 * click listener of each one. onClick reads the text of the clicked row's first child, returns it
 * under the key "bank" with RESULT_OK, and closes.
 */
package com.example.lanrono_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lanrono_driver.R;

public class BankSelect extends BaseActivity implements View.OnClickListener {
	/**
	 * There is one row per bank, and each is a RelativeLayout. Its child at index 0 must be a
	 * TextView because onClick casts it.
	 */
	private RelativeLayout icbc, nongye, jianshe, youzheng, zhongguo, zhaoshang,
			jiaotong, guangda, pingan, minsheng, xingye, zhongxin, pufa,
			guangfa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_select);
		// BaseActivity reports this label to MobclickAgent in onResume and onPause.
		setPageName("BanlSelect");
		icbc = (RelativeLayout) findViewById(R.id.bank_icbc);
		nongye = (RelativeLayout) findViewById(R.id.bank_nongye);
		jianshe = (RelativeLayout) findViewById(R.id.bank_jianshe);
		youzheng = (RelativeLayout) findViewById(R.id.bank_youzheng);
		zhongguo = (RelativeLayout) findViewById(R.id.bank_zhongguo);
		zhaoshang = (RelativeLayout) findViewById(R.id.bank_zhaoshang);
		jiaotong = (RelativeLayout) findViewById(R.id.bank_jiaotong);
		guangda = (RelativeLayout) findViewById(R.id.bank_guangda);
		pingan = (RelativeLayout) findViewById(R.id.bank_pingan);
		minsheng = (RelativeLayout) findViewById(R.id.bank_minsheng);
		xingye = (RelativeLayout) findViewById(R.id.bank_xingye);
		zhongxin = (RelativeLayout) findViewById(R.id.bank_zhongxin);
		pufa = (RelativeLayout) findViewById(R.id.bank_pufa);
		guangfa = (RelativeLayout) findViewById(R.id.bank_guangfa);

		icbc.setOnClickListener(this);
		nongye.setOnClickListener(this);
		jianshe.setOnClickListener(this);
		youzheng.setOnClickListener(this);
		zhongguo.setOnClickListener(this);
		zhaoshang.setOnClickListener(this);
		jiaotong.setOnClickListener(this);
		guangda.setOnClickListener(this);
		pingan.setOnClickListener(this);
		minsheng.setOnClickListener(this);
		xingye.setOnClickListener(this);
		zhongxin.setOnClickListener(this);
		pufa.setOnClickListener(this);
		guangfa.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every row returns the bank that it shows.
		switch (v.getId()) {
		case R.id.bank_icbc:
		case R.id.bank_nongye:
		case R.id.bank_jianshe:
		case R.id.bank_youzheng:
		case R.id.bank_zhongguo:
		case R.id.bank_zhaoshang:
		case R.id.bank_jiaotong:
		case R.id.bank_guangda:
		case R.id.bank_pingan:
		case R.id.bank_minsheng:
		case R.id.bank_xingye:
		case R.id.bank_zhongxin:
		case R.id.bank_pufa:
		case R.id.bank_guangfa:
			Intent back = new Intent();
			// The caller receives the label the row displays, not an id. If a row's first child is
			// not a TextView, this cast throws ClassCastException.
			back.putExtra("bank",
					((TextView) ((RelativeLayout) v).getChildAt(0)).getText().toString());
			setResult(RESULT_OK, back);
			finish();
			break;

		// Clicks on any other view leave the screen open and return no result.
		default:
			break;
		}

	}
}
