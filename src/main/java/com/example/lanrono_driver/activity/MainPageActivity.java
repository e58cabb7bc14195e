/*
 * Sets up the start screen for a user who is not logged in. It shows the installed version name
 * and sends the two buttons to RegisterMain and Login.
 */
package com.example.lanrono_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.lanrono_driver.R;

/**
 * 未登录首页：注册或登录
 */
public class MainPageActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page);
		setPageName("MainPage");
		// If the package lookup fails, the version text is simply left unset and the error is
		// printed.
		try {
			((TextView) findViewById(R.id.version)).setText("版本 "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById(R.id.regist_btn).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_btn:
			startActivity(new Intent(this, RegisterMain.class));
			break;
		case R.id.login_btn:
			// Neither branch finishes this screen, so Back returns here from registration or
			// login.
			startActivity(new Intent(this, Login.class));
			break;
		}
	}
}
