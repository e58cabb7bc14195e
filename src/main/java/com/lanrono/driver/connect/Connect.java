/*
 * Wraps one server reply string. The constructor parses it into a ReturnMode through
 * MyData.getPerson and keeps the reply's action. GetUserIdByKey acts on the reply's success flag.
 * On success it turns on coordinate upload on the shared AppContext socket, reinitializes the home
 * page if needed, and sends the coordinates. On failure it clears the stored key and returns the
 * user to Login. The speech callbacks set AppContext.isPaly and switch the home page's view mode.
 */
package com.lanrono.driver.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.AppManager;
import com.lanrono.driver.model.PushMode;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.util.PreferencesUtils;
import com.example.lanrono_driver.activity.HomePageOne;
import com.example.lanrono_driver.activity.Login;

public class Connect {
	
private static final String TAG = "Connect";
	
	private static PushMode mPushMode;
	
	private MySocket mSocket;
	
	private Context mContext;
	
	private ReturnMode mReturnMode;
	
	private String mAction;
	
	/**
	 * Only a non-empty str is parsed.
	 */
	public Connect(Context context, String str, MySocket socket) {
		mSocket = socket;
		mContext = context;
		// For a null or empty str, mReturnMode and mAction stay null, and getmAction then returns
		// "".
		if(str != null && !str.equals("")){
			mReturnMode = MyData.getPerson(str, ReturnMode.class);
			if(mReturnMode != null){
				AppCofig.info(TAG, mReturnMode.toString());
				mAction = mReturnMode.getAction();
			}
		}
	}
	
	public String getmAction(){
		// Never returns null, so callers can compare the action without checking for null.
		return mAction != null?mAction:"";
	}
	
	public void setmAction(String action){
		this.mAction = action;
	}
	
	public ReturnMode getmReturnMode(){
		return mReturnMode;
	}
	
	/**
	 * 获取用户信息
	 */
	
	public synchronized void GetUserIdByKey() {
		// Needs a parsed reply: mReturnMode is non-null only when the constructor received a
		// non-empty string that getPerson could parse.
		if (mReturnMode.getSuccess()) {
			
			if (AppContext.mSocket != null) {
				// Acts on the shared AppContext.mSocket, not on the socket passed to this
				// constructor.
				AppContext.mSocket.isUpDriverLng = true;
				// The home page is reinitialized only while AppContext.isSuccess is false and the
				// home activity exists.
				if (!AppContext.isSuccess && HomePageOne.homepageone != null ) {
					AppCofig.error(TAG, "conte");
					
					HomePageOne.homepageone.init(1);
				}
				
				if (AppContext.mSocket != null ) {
					AppContext.mSocket.UpdateDriverCoordinate(mContext);
				}
			}
			
		} else {
			
			// Clearing the key makes AppContext.getUserKey return "" from now on; if no home
			// activity exists, clearing the key is the only effect.
			PreferencesUtils.setStringPreferences(mContext, AppCofig.USER_KEY, "");
			if (HomePageOne.homepageone != null) {
				Intent exitIntent = new Intent(HomePageOne.homepageone, Login.class);
				// Login receives the extra "exit" with value 1001, then the home activity and all
				// activities tracked by AppManager are finished.
				exitIntent.putExtra("exit", 1001);
				HomePageOne.homepageone.startActivity(exitIntent);
				HomePageOne.homepageone.finish();
				AppManager.getAppManager().finishAllActivity();
			}
		}
	}
	
	/**
	 * 行程订单推送
	 */
	
	public void PushDriver() {
		
		
	}
	
	public void CoordinateExchange() {
		
		
	}
	
	public void OnClickOrder(){
	}
	
	/**
	 * 订单是否取消
	 */
	
	public void IsDemandClose() {
		
		
	}
	
	/**
	 * 订单取消
	 */
	
	public void CloseOrder(){
		
		
	}
	
	/**
	 * 是否已经上车
	 */
	
	public void CheckOnTheBus() {
		
		
	}
	/**
	 * 更新司机坐标
	 */
	public void UpdateDriverCoordinate() {
		try {
			// Changes this Connect's socket; the catch stops an exception when the constructor was
			// given a null socket.
			mSocket.isConnect = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void CheckDriver() {
		
		
	}
	
	/**
	 * 百度语音播放状态
	 */
	SpeechSynthesizers.BaiduSpeach speach = new SpeechSynthesizers.BaiduSpeach() {

		@Override
		public void start(Context context) {
			
			AppContext.isPaly = true;
			// Message.obtain gives what = 0, so the handler skips case 1 and only switches to
			// ViewModeTwo.
			Message message = Message.obtain();
			handler.sendMessage(message);
		}

		

		@Override
		public void onStartWorking() {
			AppContext.isPaly = true;
		}
		
		@Override
		public void end(boolean value) {
			// isPaly is reset whether or not the home activity exists.
			if (HomePageOne.homepageone != null) {
			// ViewModeThree runs only when the home activity exists, this Connect has a socket,
			// and value is false.
			if (mSocket != null) {
				if (!value) {
					HomePageOne.homepageone.ViewModeThree();
				}
			}
			}
			AppContext.isPaly = false;	
		}
	};
	
	/**
	 * A Handler built without a Looper uses the constructing thread's Looper, so Connect must be
	 * created on a thread that has one.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (HomePageOne.homepageone == null) {
				return;
			}
			switch (msg.what) {
			// Only a message with what = 1 restarts HomePageOne with the extra "value" set to 1.
			case 1:
				Intent intent = new Intent();
				intent.setClass(HomePageOne.homepageone, HomePageOne.class);
				intent.putExtra("value", 1);
				HomePageOne.homepageone.startActivity(intent);
				break;
			}
			// This runs for every message while the home activity exists.
			HomePageOne.homepageone.ViewModeTwo();
			AppContext.isPaly = true;
		}
	};
	
	SpeechSynthesizers.mVoice voice = new SpeechSynthesizers.mVoice() {
		
		@Override
		public void end() {
			
		}
		
		@Override
		public void down() {
			
		}
		
		@Override
		public void OK() {
		}
		
	};
	
	/**
	 * Unlike speach.end, this end callback switches to ViewModeThree without resetting isPaly.
	 */
	public SpeechSynthesizers.mVoice mvoice = new SpeechSynthesizers.mVoice() {
		
		@Override
		public void end() {
			if (HomePageOne.homepageone != null ) {
				HomePageOne.homepageone.ViewModeThree();
			}
		}
		
		@Override
		public void down() {
			
		}
		
		@Override
		public void OK() {
			AppContext.isPaly = true;
		}
	};
}
