/*
 * Shows the user agreement by loading into a WebView the page at AppCofig.getURL_HTTP() joined
 * with AppCofig.Url_Agreement.
 */
package com.example.lanrono_driver.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.lanrono.driver.app.AppCofig;
import com.example.lanrono_driver.R;

/**
 * 用户协议
 */
public class UserAgreement extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement);
		setPageName("UserAgreement");
		WebView web = (WebView) findViewById(R.id.webview);
		web.loadUrl(AppCofig.getURL_HTTP() + AppCofig.Url_Agreement);
	}
}
