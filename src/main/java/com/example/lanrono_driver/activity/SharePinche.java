/*
 * Opens the system share chooser with plain text made of the app name and a download address. The
 * address is built from AppCofig.getURL_HTTP() and TuiGuang.download.
 */
package com.example.lanrono_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrono.driver.app.AppCofig;
import com.example.lanrono_driver.R;

/**
 * 拼车分享：把下载地址分享给朋友
 */
public class SharePinche extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharepinche);
		setPageName("SharePinche");
		findViewById(R.id.share_weixin_frent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_SEND with text/plain offers every app that accepts shared text, not only
				// the one the button is named after.
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " "
						+ AppCofig.getURL_HTTP() + TuiGuang.download);
				startActivity(Intent.createChooser(share, "分享"));
			}
		});
	}
}
