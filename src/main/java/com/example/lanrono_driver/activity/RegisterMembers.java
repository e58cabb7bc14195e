/*
 * Shows a membership-level web page in a WebView with JavaScript enabled, using the "name" extra
 * as the title when it is present. The "level" extra picks the page. Level 100 loads the money
 * page. Any other value, including the default 0 when the extra is missing, loads a vip page
 * numbered by level; for example, level 3 loads /vip/vip3.html.
 */
package com.example.lanrono_driver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrono.driver.app.AppCofig;
import com.example.lanrono_driver.R;

public class RegisterMembers extends BaseActivity{

	private WebView web;
	private TextView levelName;
		
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_members);
		
		web = (WebView) findViewById(R.id.web_info);
		levelName = (TextView) findViewById(R.id.huiyuanName);
		
		web.getSettings().setJavaScriptEnabled(true);
		
		Intent intent = getIntent();
		int level = intent.getIntExtra("level", 0);
		String title = intent.getStringExtra("name");
		if(title != null) levelName.setText(title);
		
		String url ;
		if(level == 100){
			url = AppCofig.getURL_HTTP() +"/service/money.html";
		}else{
			url = AppCofig.getURL_HTTP() +"/vip/vip"+level+".html";
		}

		web.loadUrl(url);
		AppCofig.info("Regis", url);
	}
}
