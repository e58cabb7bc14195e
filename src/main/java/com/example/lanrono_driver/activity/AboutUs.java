/*
 * Shows the about page in a WebView with JavaScript enabled, loaded from the server base URL that
 * AppCofig supplies; the back handler closes the screen.
 */
package com.example.lanrono_driver.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lanrono.driver.app.AppCofig;
import com.example.lanrono_driver.R;

public class AboutUs extends BaseActivity {

	private WebView web;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		setPageName("About");
		web = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Loading starts here; the address is the base URL with the about path and app=true in the
		// query string appended.
		web.loadUrl(AppCofig.getURL_HTTP() + "/more/about.aspx?app=true");

	}

	public void back(View v) {
		finish();
	}

}
