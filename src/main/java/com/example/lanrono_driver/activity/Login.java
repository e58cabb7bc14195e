/*
 * Logs a driver in with phone number and password and, on success, opens the home screen. A tap on
 * the submit button calls login(), which posts a signed "login" request through NetManager. The
 * response goes to the observer js, which onCreate must build before any tap. The observer shows a
 * loading dialog, stores the returned user id and key, replaces the shared AppContext.mSocket and
 * starts HomePageOne. When the launching intent carries an "exit" extra of 1000 or 1001, a notice
 * dialog appears and the stored user key is cleared.
 */
package com.example.lanrono_driver.activity;

import Util.toast;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrono.driver.adapter.CustomDialog;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.net.lib.RequestParams;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.TimeUtils;
import com.alibaba.fastjson.JSON;
import com.example.lanrono_driver.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登陆界面
 * 
 * @ClassName: Login
 */
public class Login extends Activity implements View.OnClickListener {

	/**
	 * Set from the input fields on each login() call and kept only for building that request.
	 */
	private String phonenum;
	private String password;
	private EditText phoneNumET;
	private EditText passwordET;
	private Button complete;
	private Context mContext;
	private Intent mLoginExit;
	/**
	 * Holds the "exit" intent extra; 1000 and 1001 choose a notice dialog, and any other value
	 * shows none.
	 */
	private int type = 0;
	/**
	 * Created fresh in onstart for each request and cancelled by whichever result callback runs.
	 */
	private LoadingDialog dialog;
	/**
	 * Reused for every login post, so login() depends on onCreate having assigned it.
	 */
	private NetManager.JSONObserver js;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mLoginExit = getIntent();
		// getIntExtra returns 0 when the extra is absent, so a plain launch shows no dialog.
		type = mLoginExit.getIntExtra("exit", 0);
		mContext = this;
		if (type == 1000) {
			TipDialog();
		} else if (type == 1001) {
			loginerr();
		} 	
		complete = (Button) findViewById(R.id.next_btn_5);
		phoneNumET = (EditText) findViewById(R.id.phoneNum);
		passwordET = (EditText) findViewById(R.id.password);
		complete.setOnClickListener(this);
		// Pre-fills the phone saved by the last submitted login(), or "" when none was saved.
		String mPhone = PreferencesUtils.getStringPreference(mContext, "phone",
				"");
		if (!mPhone.equals("") || mPhone != null) {
			phoneNumET.setText(mPhone);
			// Moving the selection to the text length puts the cursor after the pre-filled number.
			phoneNumET.setSelection(mPhone.length());
		}
		js = new NetManager.JSONObserver() {

			@Override
			public void success(JSONObject object) {
				// The dialog may be null or already closed if onstart has not run, so each
				// callback checks before cancelling.
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				ReturnMode model = MyData.getPerson(
						object.toString(), ReturnMode.class);
				if (model.getSuccess()) {
					// The data payload must be an object with a "Key" string and an integer "Id".
					Map map = JSON.parseObject(model.getData().toString()
							.trim());
					String Key = map.get("Key").toString();
					int UserId = (Integer) map.get("Id");
					// MessageCenter, MyCar and More later read these same "mUserId" and "mUserKey"
					// preferences to build or end a session.
					PreferencesUtils
							.setIntPreference(mContext, "mUserId", UserId);
					PreferencesUtils.setStringPreferences(mContext,
							"mUserKey", Key + "");
					// 如果已有链接开启先关闭之前链接
					if (AppContext.mSocket != null) {
						AppContext.mSocket.close();
					}
					// 延迟0.5秒，确保链接关闭，已重新开启链接
					try {
						// Pauses 500 ms so the close can finish before a new MySocket is created.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The new connection lives in the shared AppContext field, which More.exit
					// later closes and sets to null.
					AppContext.mSocket = new MySocket();

					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), HomePageOne.class);
					startActivity(intent);
					// Finishing removes the login screen, so Back from the home page does not
					// return here.
					finish();
				} else {
					toast.toastShort(getApplicationContext(), model.getMsg());
				}
			}

			@Override
			public void failure(String error) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				toast.toastShort(mContext, error);
			}

			@Override
			public void success(String content) {
				// A plain-text success only closes the dialog; only a JSON response can complete a
				// login.
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
			}

			@Override
			public void onstart() {
				dialog = new LoadingDialog(mContext, "正在登录...");
				// Not cancelable, so the user cannot dismiss it while a request is pending.
				dialog.setCancelable(false);
				dialog.show();
			}

		};
	}

	// 账号认证失败提示
	private void loginerr() {
		// The key is cleared once when the dialog opens and again on confirm, so a later screen
		// finds no usable session.
		PreferencesUtils.setStringPreferences(mContext, "mUserKey", "");
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage("账号认证失败请重新登陆!");
		builder.setTitle("提醒！");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						PreferencesUtils.setStringPreferences(mContext,
								"mUserKey", "");
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// 账号登陆提示，
	private void TipDialog() {
		PreferencesUtils.setStringPreferences(mContext, "mUserKey", "");
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage("你的账号在别处登陆！");
		builder.setTitle("提醒！");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						PreferencesUtils.setStringPreferences(mContext,
								"mUserKey", "");
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Only the submit button is handled; any other view id does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn_5:
			login();
			break;
		}
	}

	/**
	 * 返回事件监听.
	 * 
	 * @param view
	 *            View 按钮视图.
	 */
	public void back(View view) {
		finish();
		// Called after finish() so that leaving this screen plays the slide animations.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics page time covers only the visible
		// period.
		MobclickAgent.onPageStart("Login");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Login");
		MobclickAgent.onPause(this);
	}

	// Android通过此登陆方式接口登陆
	public void login() {
		phonenum = phoneNumET.getText().toString();
		password = passwordET.getText().toString();
		// 判断输入是否为空
		if (password == null || password.equals("") || phonenum == null
				|| phonenum.equals("")) {
			// If either field is empty, a toast is shown and no request is sent.
			toast.toastShort(getApplicationContext(), "手机号或密码为空！");
		} else {
			NetManager login = NetManager.getInstance();
			RequestParams param = new RequestParams();
			param.add("action", "login");
			// DriverConnect.getLogin packs the credentials into the data string that is sent and
			// also hashed into the sign.
			String data = DriverConnect.getLogin(phonenum, password);
			String time = TimeUtils.getFormateDateSimple();
			param.add("timestamp", time);
			param.add("data", data);
			param.add("vision", "1.0");
			param.add("source", "102");
			// The sign is the MD5 of action, data, version, source, timestamp and a fixed key,
			// joined in that order; changing any of these parameters means changing this input
			// too.
			param.add("sign",
					MyData.md5("login" + data + "1.0" + "102"
							+ time
							+ "YOUR_SIGN_KEY"));

			login.post(mContext, null, param, js);
			// The phone is saved right after posting, before any reply, so even a failed attempt
			// is pre-filled next time.
			PreferencesUtils.setStringPreferences(mContext, "phone", phonenum);
		}
	}

	// 经JSONObject复制map中的键值对
	public static Map<String, Object> getMapForJson(HashMap<String, Object> map) {
		// Builds a JSONObject from the map and copies each key and the value read back into a new
		// HashMap; it returns null if any step throws.
		try {
			JSONObject jsonObject = new JSONObject(map);

			Iterator<String> keyIter = jsonObject.keys();
			String key;
			Object value;
			Map<String, Object> valueMap = new HashMap<String, Object>();
			while (keyIter.hasNext()) {
				key = keyIter.next();
				value = jsonObject.get(key);
				valueMap.put(key, value);
			}
			return valueMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
