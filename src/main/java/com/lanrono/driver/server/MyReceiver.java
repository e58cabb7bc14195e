/*
 * Handles two broadcast actions and ignores both until HomePageOne.homepageone exists.
 * Connectivity changes are only logged. For ACTION, the "msg" extra is wrapped in a Connect, which
 * yields an action name: "connect" marks the socket as up, sends the user-key lookup and
 * initialises the home page, while "kick" closes the socket and returns to Login. Most other names
 * forward to the Connect method of the same name. Whatever the name, it is then removed from
 * AppContext.sSocketSendMsg.
 */
package com.lanrono.driver.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.Connect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MySocket;
import com.example.lanrono_driver.activity.HomePageOne;
import com.example.lanrono_driver.activity.Login;

import java.util.TimerTask;

/**
 * Receives socket messages broadcast under the action in ACTION and dispatches them by the action
 * name that Connect parses from the payload.
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * This class only ever clears this flag.
	 */
	private boolean isGetUserIdByKey = false;
	private MySocket mSocket;
	public static final String ACTION = "com.lanrono.driver.server";
	private NetworkInfo info;
	private ConnectivityManager connectivityManager;

	private static final String TAG = "MyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A message that arrives before the home activity exists is dropped whole, so its name
		// also stays in sSocketSendMsg.
		if (HomePageOne.homepageone == null) {
			return;
		}
		mContext = context;
		String action = intent.getAction();
		if (action
				.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			Log.d(TAG, "网络状态已经改变");
		} else if (action.equals(MyReceiver.ACTION)) {
			final String mContent = intent.getStringExtra("msg");
			Connect mConnect = new Connect(context, mContent, mSocket);
			final String mAction = mConnect.getmAction();
			if (mAction.equals("connect")) {
				AppContext.isSocket = true;
				Log.d(TAG, "start");
				// The lookup goes out on the shared AppContext.mSocket, while the flag below is
				// set on this receiver's own mSocket field.
				AppContext.mSocket
						.send(MyData.getuseridbykey(AppContext.getUserKey(), 1));
				mSocket.isConnect = true;
				if (HomePageOne.homepageone != null) {
					HomePageOne.homepageone.init(1);
				}
			} else if (mAction.equals("GetUserIdByKey")) {
				isGetUserIdByKey = false;
				mConnect.GetUserIdByKey();
			} else if (mAction.equals("OnClickOrder")) {
				mConnect.OnClickOrder();
			} else if (mAction.equals("CheckDriver")) {
				mConnect.CheckDriver();
			} else if (mAction.equals("CoordinateExchange")) {
				mConnect.CoordinateExchange();
			} else if (mAction.equals("CheckOnTheBus")) {
				mConnect.CheckOnTheBus();
			} else if (mAction.equals("UpdateDriverCoordinate")) {
				mConnect.UpdateDriverCoordinate();
			} else if (mAction.equals("IsDemandClose")) {
				mConnect.IsDemandClose();
			} else if (mAction.equals("CloseOrder")) {
				mConnect.CloseOrder();
			} else if (mAction.equals("CloseDemand")) {
			} else if (mAction.equals("PushDriver")) {
				mConnect.PushDriver();
			} else if (mAction.equals("kick")) {
				// The socket close, the Login switch and the isPaly reset all run only when
				// AppContext.mSocket is non-null. Login is started with "exit" set to 1000 and the
				// home page is finished, and clearing isPaly unblocks speech for the next session.
				AppContext.Toast(mContext, "账号在其它地方登录");
				if (AppContext.mSocket != null) {
					AppContext.mSocket.close();
					if (HomePageOne.homepageone != null) {
						Intent i = new Intent(HomePageOne.homepageone,
								Login.class);
						i.putExtra("exit", 1000);
						HomePageOne.homepageone.startActivity(i);
						HomePageOne.homepageone.finish();
					}
					if (AppContext.isPaly) {
						AppContext.isPaly = false;
					}
				}
			}
			// Runs for every action, including unmatched names and the empty CloseDemand branch,
			// so any reply clears the pending entry keyed by its name.
			AppContext.sSocketSendMsg.remove(mAction);
		} 
	}

	private Context mContext;
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;

			super.handleMessage(msg);
		}

	};
	/**
	 * Sends what = 1 to handler, which moves each tick onto the thread whose Looper the handler
	 * took when the receiver was created.
	 */
	public TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	public static int order = 0;
}
