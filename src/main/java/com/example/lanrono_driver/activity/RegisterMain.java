/*
 * Collects a phone number and SMS code, asks the server to send the code, verifies the pair, then
 * hands both to the account-type step. The two text watchers keep phoneNumber and codes current
 * and switch the two buttons on or off. getCode and validation read those fields to build their
 * signed requests. A successful getCode reply starts a 60-second countdown on the code button,
 * driven by a background thread posting to handler. A successful validation reply calls next,
 * which passes the number and code on under the key "info".
 */
package com.example.lanrono_driver.activity;

import Util.ParamRequest;
import Util.RegisterInfo;
import Util.toast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.TimeUtils;
import com.example.lanrono.driver.Entity.RegisterDriverInfo;
import com.example.lanrono_driver.R;

import org.json.JSONObject;

/*
 * 手机号码 和验证码验证
 * */

public class RegisterMain extends BaseActivity{

	private Button getcode,nextBtn1;
	private TextView  agree_link;
	private EditText phone_nume;
	private EditText code;
	private String phoneNumber = "";
	private String codes = "";
	private Context context;
	/**
	 * Seconds left in the resend countdown; 0 or less means no countdown is running. getCode sets
	 * it to 60, handler decrements it, and the phone watcher reads it before re-enabling the code
	 * button.
	 */
	private int second;
	/**
	 * Created in validation's onstart and cancelled by whichever reply callback runs.
	 */
	private LoadingDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		setPageName("RegisterMain");
		context = this;
		
		initView();
		init();


	}

	
	private void initView() {
		agree_link = (TextView) findViewById(R.id.agree_link);

		nextBtn1 = (Button) findViewById(R.id.next_btn_1);
		getcode = (Button) findViewById(R.id.getCode);
		
		
		phone_nume = (EditText) findViewById(R.id.phone_num_et);
		code = (EditText) findViewById(R.id.code);

	}

	private void init() {
		agree_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, UserAgreement.class);
				startActivity(intent);
			}
		});
		getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					getCode();
			}
		});
		phone_nume.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				phoneNumber = s.toString().trim();
				// Only an 11-character number enables the code button, and not while the countdown
				// runs. A longer number leaves it in whatever state it was in.
				if(phoneNumber.length() == 11 && second <= 0){
					getcode.setBackgroundResource(R.drawable.red_button);
					getcode.setEnabled(true);
					
				}
				
				// Below 11 characters the code button is always greyed and disabled, even in the
				// middle of a countdown.
				if(phoneNumber.length()<11){
					getcode.setBackgroundResource(R.color.gray);
					getcode.setEnabled(false);
			
				}
				// The next button needs a non-empty code and an exactly 11-character number. The
				// code watcher repeats this test because editing either field can change the
				// result.
				if(codes == null || codes.length()<=0 || phoneNumber.length()!=11){
					nextBtn1.setBackgroundResource(R.color.gray);
					nextBtn1.setEnabled(false);
				}else{
					nextBtn1.setBackgroundResource(R.drawable.red_button);
					nextBtn1.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

				codes = s.toString().trim();
				if(codes.length()>0 && phoneNumber.length()==11){
					nextBtn1.setBackgroundResource(R.drawable.red_button);
					nextBtn1.setEnabled(true);
				} else {
					nextBtn1.setBackgroundResource(R.color.gray);
					nextBtn1.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		nextBtn1.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				validation();
			}
		});
	
	}
	/**
	 * Runs on the main thread, so it can change the button text. Each message takes one second off
	 * the countdown and shows it. For example, starting from 60, the first tick shows "(59)秒". The
	 * tick that reaches 0 re-enables the button and puts back the "获取验证码" label.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			second--;
			getcode.setText("("+second+")秒");
			if(second<=0){
				getcode.setEnabled(true);
				getcode.setText("获取验证码");	
			}
		}
	};
	
	// 获取验证码
	
		public void getCode(){
			// Only the JSONObject success callback acts on the server's flag. A failure callback
			// just shows the error, and the button stays usable.
			NetManager.JSONObserver smsJs = new NetManager.JSONObserver() {
				public void success(JSONObject object) {
					ReturnMode Model = MyData.getPerson(object.toString(), ReturnMode.class);
					if(Model.getSuccess()){
						
						toast.toastShort(context, Model.getMsg());
						// Disabled here and re-enabled only by handler when the countdown reaches
						// zero.
						getcode.setEnabled(false);
						 phone_nume.clearFocus();
						 // Moves focus and the soft keyboard to the code field so the user can
						 // type the SMS code straight away.
						 code.setFocusable(true);
						 code.requestFocus();
						 code.setFocusableInTouchMode(true);
						 InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						 imm.showSoftInput(code,InputMethodManager.SHOW_IMPLICIT);

						second = 60;
						// countdown ticks are posted to the handler, which updates the button
						new Thread(){

							public void run(){
								// The thread only sleeps and posts messages; handler does the
								// decrementing. The loop therefore ends once handler has brought
								// second down to zero.
								while(second>0){
									try {
										sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									handler.sendMessage(handler.obtainMessage());
								}
							}
						}.start();
					}else{
						toast.toastLong(context, Model.getMsg());
					}
				}
				
				public void onstart() {
					
				}

				@Override
				public void success(String content) {
				}
				
				@Override
				public void failure(String error) {
					toast.toastShort(context, error);
					
				}
			};
			NetManager sms = NetManager.getInstance();
			ParamRequest param = new ParamRequest();
			String data = DriverConnect.getSms(phoneNumber);
			String time = TimeUtils.getFormateDateSimple();
			param.add("data", data);
			param.add("timestamp", time);
			param.add("action", "sms");
			// The signed string is data, then the same action name given in "action", then the two
			// fixed strings, then the timestamp. Changing the action means changing both places.
			param.add("sign", ParamRequest.encryption(data+"sms"+"102"+"1.0"+time));
			sms.post(getApplicationContext(), null, param, smsJs);

		}

	// validation(手机号码验证)
	private void validation() {
		// onstart shows a loading dialog the user cannot cancel, and every reply callback closes
		// it. Only a server reply whose success flag is true moves on to next.
		NetManager.JSONObserver validatJs = new NetManager.JSONObserver() {
			@Override
			public void success(JSONObject object) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}

				ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
				if (model.getSuccess()) {
					toast.toastShort(getApplicationContext(), model.getMsg());
					next();

				}  else {
					toast.toastLong(getApplicationContext(), model.getMsg());
				}
			}

			@Override
			public void success(String content) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
			}

			@Override
			public void onstart() {
				dialog = new LoadingDialog(context, "");
				dialog.setCancelable(false);
				dialog.show();
			}

			@Override
			public void failure(String error) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				toast.toastShort(context, error);
			}

		};
		NetManager validatePost = NetManager.getInstance();
		// Sends the current field values, so the code must have been typed after the SMS request.
		// The next button's enabling rules ensure both fields are filled.
		String data = DriverConnect.getValidsms(phoneNumber,codes);
		
		ParamRequest param = new ParamRequest();
		String time = TimeUtils.getFormateDateSimple();
		param.add("data", data);
		param.add("timestamp", time);
		param.add("action", "validsms");
		param.add("sign", ParamRequest.encryption(data+"validsms"+"102"+"1.0"+time));
		validatePost.post(context, null, param, validatJs);
	}

	public void next() {

		
		Intent intent = new Intent();
		intent.setClass(context, RegisterAccountType.class);
		
		// The values are stored twice: in the static RegisterInfo fields and in a serializable
		// RegisterDriverInfo. RegisterPassword later reads the bundle under the same "info" key.
		RegisterInfo.mobile = phoneNumber;
		RegisterInfo.code = codes;
		RegisterDriverInfo info = new RegisterDriverInfo();
		info.setMobile(phoneNumber);
		info.setCode(codes);
		Bundle mbBundle = new Bundle();
		mbBundle.putSerializable("info", info);
		intent.putExtras(mbBundle);
		startActivity(intent);
	}

	/**
	 * Closes this screen without any request.
	 */
	public void back(View v) {
		finish();
	}
}
