/*
 * Final registration step: it checks the password entries and then posts every collected
 * registration field together with the password. The RegisterDriverInfo passed in as "info"
 * supplies the mobile, code, account, car, name, driver-number and company values. It can also
 * supply an image path to upload as a file. On a successful reply it broadcasts "registerFinish"
 * and opens MainPageActivity. It signs the request the same way as the earlier steps.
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

import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.TimeUtils;
import com.example.lanrono.driver.Entity.RegisterDriverInfo;
import com.example.lanrono_driver.R;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

/*
 * 密码设置 注册请求
 * */
public class RegisterPassword extends BaseActivity implements View.OnClickListener {

	private EditText password,passwordAgin;
	private Button complete;
	private Context context;
	private LoadingDialog dialog;
	private RegisterDriverInfo info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_password);
		
		// Filled in by the earlier screens under the key "info". register calls its getters
		// directly, so this screen must be started with that extra.
		info = (RegisterDriverInfo) getIntent().getSerializableExtra("info");
		
		context = this;
		
		setPageName("RegisterPassword");
		
		password = (EditText) findViewById(R.id.password);
		passwordAgin = (EditText)findViewById(R.id.password_again);
		
		complete = (Button) findViewById(R.id.next_btn_5);
		
		complete.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.next_btn_5:
			register();
			break;
		}
	}
	
	private void register(){
		String pass = password.getText().toString();
		String passAg = passwordAgin.getText().toString();
		// The checks run in order: password empty, then repeat empty, then mismatch. Only the
		// first failure shows a toast, and no request is sent. The text is not trimmed, so spaces
		// count as content and as a difference.
		if(pass.equals("")){
			toast.toastShort(getApplicationContext(), "请输入密码！");
		}else if(passAg.equals("")){
			toast.toastShort(getApplicationContext(), "请输入重复密码！");
		}else if(!pass.equals(passAg)){
			toast.toastShort(getApplicationContext(), "前后密码不一致！");
		}else{
			
			NetManager.JSONObserver resgiterJs = new NetManager.JSONObserver() {
				public void success(JSONObject object) {
					if (dialog != null && dialog.isShowing()) {
						dialog.cancel();
					}
					ReturnMode Model = MyData.getPerson(object.toString(), ReturnMode.class);
					if(Model.getSuccess()){
						// Sent application-wide before the main page opens, so any receiver
						// registered for "registerFinish" reacts to a completed registration.
						getApplicationContext().sendBroadcast(new Intent("registerFinish"));
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), MainPageActivity.class);
						startActivity(intent);
						toast.toastLong(getApplicationContext(), Model.getMsg());
					}else{
						toast.toastLong(getApplicationContext(), Model.getMsg());
					}
					
				}
				public void onstart() {
					// The dialog cannot be cancelled by the user, so it stays up until one of the
					// reply callbacks cancels it.
					dialog = new LoadingDialog(context, "正在注册...");
					dialog.setCancelable(false);
					dialog.show();
				}

				@Override
				public void success(String content) {
					if (dialog != null && dialog.isShowing()) {
						dialog.cancel();
					}
				}

				@Override
				public void failure(String error) {
					if (dialog != null && dialog.isShowing()) {
						dialog.cancel();
					}
					toast.toastShort(context, error);
				}
			};
			NetManager getdata = new NetManager();
			String data = DriverConnect.getreg(info.getMobile(), info.getCode(), info.getAccountType(), 
					info.getAccountNumber(), info.getAccountName(), info.getCarModel(), 
					info.getCarNumber(), info.getName(), info.getDriverNumber(), info.getCompanyID(), pass);
			ParamRequest param = new ParamRequest();
			String time = TimeUtils.getFormateDateSimple();
			// The image is attached only when a path was recorded. If the file cannot be opened,
			// the exception is caught and the registration is still sent without the image.
			if(!info.getDriverImage().equals("")){
				File imageFile = new File(info.getDriverImage());
				try {
					param.put("driverImage", imageFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			param.add("data", data);
			param.add("timestamp", time);
			param.add("action", "reg");
			// Same signing scheme as the SMS steps, with "reg" as the action, which must match the
			// "action" parameter.
			param.add("sign", ParamRequest.encryption(data+"reg"+"102"+"1.0"+time));
			getdata.post(getApplicationContext(), null, param, resgiterJs);
		}
	}
	
	public void back(View v){
		finish();
	}
}
