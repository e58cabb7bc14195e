/*
 * Shows three payout account choices and forwards the registration info to RegisterAccountInfo
 * with the chosen type. Each choice stores its code (1, 2 or 4) both in the static
 * RegisterInfo.accountType and in the RegisterDriverInfo read from the "info" extra.
 * RegisterAccountInfo picks its layout from that code.
 */
package com.example.lanrono_driver.activity;

import Util.RegisterInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.lanrono.driver.Entity.RegisterDriverInfo;
import com.example.lanrono_driver.R;

/**
 * Second registration step, after RegisterMain: picks the payout account type and opens
 * RegisterAccountInfo with it.
 */
public class RegisterAccountType extends BaseActivity implements
		View.OnClickListener {

	private RegisterDriverInfo info;

	private RelativeLayout bank, zfb, cft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_account_type);
		setPageName("RegisterType");

		bank = (RelativeLayout) findViewById(R.id.bankCard);
		zfb = (RelativeLayout) findViewById(R.id.zfb);
		cft = (RelativeLayout) findViewById(R.id.cft);
		bank.setOnClickListener(this);
		zfb.setOnClickListener(this);
		cft.setOnClickListener(this);
		
		 // Read after the listeners are set; clicks are only dispatched once onCreate has
		 // returned, so info is in place by then.
		 info = (RegisterDriverInfo) getIntent().getSerializableExtra(
				"info");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bankCard:
			// Both stores get the code; RegisterAccountInfo chooses its layout from the copy
			// inside info.
			RegisterInfo.accountType = 1;
			
			info.setAccountType(1);
			Intent intent = new Intent();
			// 使用Bundle 传递序列化对象
			Bundle mbBundle = new Bundle();
			mbBundle.putSerializable("info", info);
			intent.putExtras(mbBundle);
			intent.setClass(getApplicationContext(),
					RegisterAccountInfo.class);
			startActivity(intent);

			break;
		case R.id.zfb:
			RegisterInfo.accountType = 2;
			
			info.setAccountType(2);
			Intent intent_zfb = new Intent();
			// 使用Bundle 传递序列化对象
			Bundle mbBundle2 = new Bundle();
			mbBundle2.putSerializable("info", info);
			intent_zfb.putExtras(mbBundle2);
			intent_zfb.setClass(getApplicationContext(),
					RegisterAccountInfo.class);
			startActivity(intent_zfb);

			break;
		case R.id.cft:
			// Code 4, not 3, is the value RegisterAccountInfo maps to the bank_cft layout.
			RegisterInfo.accountType = 4;
			
			info.setAccountType(4);
			Intent intent_cft = new Intent();
			// 使用Bundle 传递序列化对象
			Bundle mbBundle4 = new Bundle();
			mbBundle4.putSerializable("info", info);
			intent_cft.putExtras(mbBundle4);
			intent_cft.setClass(getApplicationContext(),
					RegisterAccountInfo.class);
			startActivity(intent_cft);

			break;
		}
	}

	@Override
	public void back(View v) {
		finish();

	}

}
