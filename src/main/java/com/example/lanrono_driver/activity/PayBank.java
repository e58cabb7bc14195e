/*
 * Takes the amount from the money extra and lets the user pick a payment channel. It then asks the
 * server through NetManager for a payment order for that channel. On success it stores the parsed
 * order in Paying.paymode, opens Paying with the order's path as the url extra, and closes itself.
 * Failures and server refusals are shown as toasts, and the screen stays open.
 */
package com.example.lanrono_driver.activity;

import Util.ParamRequest;
import Util.toast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.TimeUtils;
import com.alibaba.fastjson.JSON;
import com.example.lanrono.driver.Entity.PaystringMode;
import com.example.lanrono_driver.R;

import org.json.JSONObject;

/**
 * 充值方式：按"money"金额向服务器申请充值单，再到支付页支付
 */
public class PayBank extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_up_2);
		setPageName("PayBank");
		mContext = this;
		money = getIntent().getStringExtra("money");
		((TextView) findViewById(R.id.payinfo_num_tv)).setText(money + "元");
		findViewById(R.id.pay_alipayweb_ry).setOnClickListener(this);
		findViewById(R.id.pay_bankcard_ry).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 1 支付宝网页支付, 2 银行卡支付
		pay(v.getId() == R.id.pay_alipayweb_ry ? 1 : 2);
	}

	private void pay(int rechargeType) {
		NetManager.JSONObserver payJs = new NetManager.JSONObserver() {
			@Override
			public void onstart() {
				showDialog(mContext, "正在生成充值单");
			}

			@Override
			public void success(JSONObject object) {
				cancelDialog();
				ReturnMode model = MyData.getPerson(object.toString(),
						ReturnMode.class);
				// On a refused request the server's message is shown and the screen stays open so
				// the user can choose again.
				if (model.getSuccess()) {
					// Paying reads the order from this static field, so the field must be set
					// before startActivity.
					Paying.paymode = JSON.parseObject(model.getData().toString(),
							PaystringMode.class);
					Intent intent = new Intent(mContext, Paying.class);
					intent.putExtra("url", Paying.paymode.getPathstring());
					startActivity(intent);
					finish();
				} else {
					toast.toastLong(mContext, model.getMsg());
				}
			}

			// A reply that is not JSON only closes the progress dialog; nothing is shown to the
			// user.
			@Override
			public void success(String content) {
				cancelDialog();
			}

			@Override
			public void failure(String error) {
				cancelDialog();
				toast.toastShort(mContext, error);
			}
		};
		ParamRequest param = new ParamRequest();
		String data = DriverConnect.getpaystring(AppContext.getUserKey(),
				AppContext.getUserid(), 1, money, 1, rechargeType, 0);
		String time = TimeUtils.getFormateDateSimple();
		param.add("data", data);
		param.add("timestamp", time);
		param.add("action", "paystring");
		// The sign covers data, the action name, two fixed strings and the same timestamp sent
		// above, in that order. Changing any of these, or their order, gives a different sign.
		param.add("sign", ParamRequest.encryption(data + "paystring" + "102" + "1.0" + time));
		NetManager.getInstance().post(mContext, null, param, payJs);
	}
}
