/*
 * Asks the server for the latest app version when the screen opens and shows it in the info text,
 * or shows the server's message as a toast if the reply reports failure.
 */
package com.example.lanrono_driver.activity;

import Util.ParamRequest;
import Util.toast;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.net.NetManager.JSONObserver;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.TimeUtils;
import com.example.lanrono_driver.R;

import org.json.JSONObject;

public class VersionCheck extends BaseActivity {
	private WebView web;
	private ProgressBar progressBar;
	private TextView info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.version_check);
		setPageName("VersionCheck");
		info = (TextView) findViewById(R.id.info);
		check();
	}

	/**
	 * Builds a signed request from the stored user key and id (null and 0 if absent) with the
	 * version string "1.0.0", and posts it; onstart and failure do nothing, so a network failure
	 * leaves the text unchanged.
	 */
	private void check() {
		JSONObserver checkJs = new JSONObserver() {

			@Override
			public void success(JSONObject object) {
				ReturnMode model = MyData.getPerson(
						object.toString(), ReturnMode.class);
				if (model.getSuccess()) {
					// The reply's data object is shown through toString after the label.
					info.setText("最新版本："+model.getData().toString());
				} else {
					toast.toastLong(getApplicationContext(), model.getMsg());
				}
			}

			@Override
			public void onstart() {
			}

			@Override
			public void failure(String error) {
			}

			@Override
			public void success(String content) {

			}
		};
		NetManager versionRequest = new NetManager();
		ParamRequest param = new ParamRequest();
		String data = DriverConnect.getversioncheck(
				PreferencesUtils.getStringPreference(
						getApplicationContext(), "mUserKey", null),
				PreferencesUtils.getIntPreference(
						getApplicationContext(), "mUserId", 0), "1.0.0");
		String time = TimeUtils.getFormateDateSimple();
		param.add("data", data);
		param.add("timestamp", time);
		param.add("action", "version");
		// The sign covers data, the action name, the fixed strings shown and the same time sent as
		// "timestamp".
		param.add(
				"sign",
				ParamRequest.encryption(data + "version"
						+ "102" + "1.0" + time));
		versionRequest.post(getApplicationContext(), null, param, checkJs);
	}

	
	@Override
	public void back(View v){
		finish();
	}
}
