/*
 * Withdrawal screen. It shows the bank name and account number of AppContext.personInfo and sends
 * a typed amount to the server. The amount must parse as an int of at least 1; getmoney then posts
 * a signed takemoney request built from the stored user key and id. On a successful reply it opens
 * GetMoneySuccess and finishes; otherwise it shows the server's message. SetPrice.iSetPrice is
 * true from onCreate until onDestroy.
 */
package com.example.lanrono_driver.activity;

import Util.ParamRequest;
import Util.toast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.TimeUtils;
import com.example.lanrono.driver.Entity.PersonInfo;
import com.example.lanrono_driver.R;

import org.json.JSONObject;

public class GetMoney extends BaseActivity {

	private Button sure;
	private EditText monyNum;
	private Context context;
	private PersonInfo info;

	private TextView bankname, bankCard_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_money);
		setPageName("GetMoney");
		// Cleared again in onDestroy, so the flag is true only while this screen exists.
		SetPrice.iSetPrice = true;
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SetPrice.iSetPrice = false;

	}

	private void init() {
		context = GetMoney.this;
		info = AppContext.personInfo;

		monyNum = (EditText) findViewById(R.id.money_input);
		sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String num = monyNum.getText().toString();
				if (num.equals("") || num == null) {
					AppContext.Toast(getApplicationContext(), "请输入提款金额!");
				} else {
					// Non-numeric or over-range input such as "99999999999" is refused with a
					// message.
					int iNum;
					try {
						iNum = Integer.valueOf(num);
					} catch (NumberFormatException e) {
						toast.toastShort(getApplicationContext(), "请输入正确的提现金额！");
						return;
					}
					if (num == null || num.equals("")) {
						toast.toastShort(getApplicationContext(), "请输入提现金额！");
					} else if (iNum < 1) {
						toast.toastShort(getApplicationContext(), "输入金额太小");
					} else {
						// The original string is sent, not iNum. For example, "007" passes
						// validation as 7 but goes out as "007".
						getmoney(num);
					}

				}
			}
		});
		// If no person is logged in, the screen closes. The click listener is already attached at
		// this point, but the bank labels are never filled in.
		if (info == null) {
			finish();
		} else {
			bankname = (TextView) findViewById(R.id.bank_name);
			// getBankAccount() must be non-null here, or this line throws.
			bankname.setText(info.getBankAccount().getBankName());
			bankCard_num = (TextView) findViewById(R.id.bankCard_num);
			bankCard_num.setText(info.getBankAccount().getAccount());
		}
	}

	private void getmoney(final String num) {

		NetManager.JSONObserver getmoneyJs = new NetManager.JSONObserver() {

			@Override
			public void success(String s) {

			}

			@Override
			public void success(JSONObject object) {
				ReturnMode Model = MyData.getPerson(
						object.toString(), ReturnMode.class);
				if (Model.getSuccess()) {
					Intent intent = new Intent();
					intent.setClass(context, GetMoneySuccess.class);
					startActivity(intent);
					finish();
				} else {
					toast.toastLong(getApplicationContext(), Model.getMsg());
				}
			}

			@Override
			public void onstart() {

			}

			@Override
			public void failure(String error) {

			}
		};
		NetManager takemoney = new NetManager();

		// If nothing is stored, the user key falls back to null and the user id to 0.
		String data = DriverConnect.gettakemoney(PreferencesUtils
				.getStringPreference(context, "mUserKey", null),
				PreferencesUtils.getIntPreference(context, "mUserId", 0), num);
		ParamRequest param = new ParamRequest();
		String time = TimeUtils.getFormateDateSimple();
		param.add("data", data);
		param.add("timestamp", time);
		param.add("action", "takemoney");
		// The signature input is data, the action, the fixed strings "102" and "1.0", and the
		// time, joined in that order. The timestamp parameter carries the same time string.
		param.add("sign", ParamRequest.encryption(data + "takemoney" + "102"
				+ "1.0" + time));
		takemoney.post(getApplicationContext(), null, param, getmoneyJs);

	}

	public void back(View view) {
		this.finish();
	}

}
