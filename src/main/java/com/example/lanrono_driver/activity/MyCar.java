/*
 * Shows the driver's car plate number and type, fetched once in onCreate. getCarData posts a
 * signed "car" request with the key and id stored at login. The observer carJs, which must be
 * built before that call, writes the parsed CarInfo into two text views. Tapping the phone area
 * opens the dialer with a fixed number.
 */
package com.example.lanrono_driver.activity;

import Util.ParamRequest;
import Util.toast;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.TimeUtils;
import com.alibaba.fastjson.JSON;
import com.example.lanrono.driver.Entity.CarInfo;
import com.example.lanrono_driver.R;

import org.json.JSONObject;

/**
 * 我的车辆
 * 
 * @ClassName: MyCar
 */
public class MyCar extends BaseActivity {

	private TextView carNum;
	private TextView carType;
	private Context context;
	private RelativeLayout phonenum_area;
	private NetManager.JSONObserver carJs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycar);
		setPageName("Mycar");
		context = this;
		carNum = (TextView) findViewById(R.id.car_num);
		carType = (TextView) findViewById(R.id.car_type);
		phonenum_area = (RelativeLayout) findViewById(R.id.phonenum_area);
		phonenum_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				intent.setData(Uri.parse("tel:4000000000"));
				startActivity(intent);
			}
		});
		// Assigned before getCarData() runs at the end of onCreate, since the post hands this
		// observer the reply.
		carJs = new NetManager.JSONObserver() {

			@Override
			public void success(String content) {
				cancelDialog();

			}

			@Override
			public void success(JSONObject object) {
				cancelDialog();
				ReturnMode model = MyData.getPerson(
						object.toString(), ReturnMode.class);
				if (model.getSuccess()) {
					// The data payload is parsed as one CarInfo object; its plate number and car
					// fields fill the two text views.
					CarInfo carinfo = JSON.parseObject(model.getData()
							.toString().trim(), CarInfo.class);
					carNum.setText(carinfo.getCarNumber());
					carType.setText(carinfo.getCar());
				} else {
					toast.toastShort(getApplicationContext(), model.getMsg());
				}
			}

			@Override
			public void onstart() {
				// Any open dialog is cancelled before the new one is shown, so repeated requests
				// do not stack dialogs.
				cancelDialog();
				showDialog(context, "请稍后...");
			}

			@Override
			public void failure(String error) {
				cancelDialog();
				toast.toastLong(context, error);
			}
		};
		getCarData();
	}

	/**
	 * 获得车辆信息
	 */
	public void getCarData() {
		NetManager getCar = new NetManager();
		ParamRequest param = new ParamRequest();
		// The key defaults to null and the id to 0 when no login stored them.
		String userkey = PreferencesUtils.getStringPreference(
				getApplicationContext(), "mUserKey", null);
		int userId = PreferencesUtils.getIntPreference(getApplicationContext(),
				"mUserId", 0);
		String data = DriverConnect.getcar(userkey, userId);
		String time = TimeUtils.getFormateDateSimple();
		param.add("data", data);
		param.add("timestamp", time);
		param.add("action", "car");
		// The hash input order is data, action, "102", "1.0", timestamp and the fixed key, the
		// same as MessageCenter.
		String sign = ParamRequest.encryption(data + "car" + "102" + "1.0"
				+ time + "YOUR_SIGN_KEY");
		param.add("sign", sign);
		getCar.post(getApplicationContext(), null, param, carJs);
	}

	/**
	 * 返回事件监听.
	 * 
	 * @param view
	 *            View 按钮视图.
	 */
	@Override
	public void back(View view) {
		finish();
	}
}
