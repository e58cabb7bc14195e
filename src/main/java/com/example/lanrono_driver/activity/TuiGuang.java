/*
 * Shows one of two server pages in a JavaScript-enabled web view, picked by the "type" extra.
 */
package com.example.lanrono_driver.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lanrono.driver.app.AppCofig;
import com.example.lanrono_driver.R;

public class TuiGuang extends BaseActivity {
    public static String url="/service/award.html";
    public static String download="/download.aspx?isApp=true";
	private ProgressBar progressBar;
	private WebView web;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuiguang);
		// A missing type counts as 1 and loads the url page; any other value loads the download
		// page. Both paths are appended to the configured base URL.
		int type=getIntent().getIntExtra("type", 1);
		web = (WebView) findViewById(R.id.webview);
		setPageName("TuiGuang");
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		web.getSettings().setJavaScriptEnabled(true);
		if(1==type){
			web.loadUrl(AppCofig.getURL_HTTP()+url);
		}else{
			web.loadUrl(AppCofig.getURL_HTTP()+download);
		}
	}

}
