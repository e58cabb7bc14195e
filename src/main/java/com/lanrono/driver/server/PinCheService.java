/*
 * Keeps the socket connection alive with a heartbeat check that runs one second after creation and
 * then every 30 seconds. Each check asks AppContext.connectSocket to reconnect when no socket
 * exists, or when MySocket.isSendOk is still false after the previous heartbeat. Otherwise it
 * sends a heartbeat and clears isSendOk, so a reply must set the flag again before the next check.
 * onCreate also registers a MyReceiver for connectivity changes, and onDestroy stops the loop and
 * unregisters it.
 */
package com.lanrono.driver.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.MySocket;
import com.example.lanrono_driver.R;
import com.example.lanrono_driver.activity.HomePageOne;

public class PinCheService extends Service {

	/**
	 * Created with the service so that the same instance can be unregistered in onDestroy.
	 */
	private MyReceiver mReceiver = new MyReceiver();// 广播接收器
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		/** 注册广播接收器 */
		IntentFilter mFilter = new IntentFilter();
		// The filter holds only the connectivity action, so this registration never delivers
		// ACTION broadcasts.
		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mReceiver, mFilter);
		/** 启动线程检测 */
		handler.postDelayed(mCheckSocket, 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// run reposts itself, so removing the pending callback is what ends the loop.
		handler.removeCallbacks(mCheckSocket);
		/** 注销广播接收器 */
		unregisterReceiver(mReceiver);
	}

	// 检测服务线程的启动
	Handler handler = new Handler();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Posts an ongoing notification that the user cannot swipe away, under id 1. It replaces the
	 * new-order notification from MessageService, and clearNotification cancels whichever of the
	 * two is showing.
	 */
	public static void dispalyNotification(Context pContext) {
		NotificationManager nm = (NotificationManager) pContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.icon;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, "正在等待订单", when);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = null;
		Intent intent = new Intent(pContext, HomePageOne.class);
		intent.putExtra("value", 16);
		PendingIntent contentIntent = PendingIntent.getActivity(pContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(pContext, "AA拼车", "听单中...",
				contentIntent);
		nm.notify(1, notification);
	}

	private void clearNotification() {
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(1);
	}

	private Runnable mCheckSocket = new Runnable() {
		@Override
		public void run() {
			AppCofig.error("服务", "30S,检测一次");
			if (AppContext.mSocket != null) {
				// Example: the check at 0 s sends a heartbeat and clears the flag, and a reply
				// sets it again. If no reply comes between the checks at 30 s and 60 s, the check
				// at 60 s finds it false and reconnects.
				if (!MySocket.isSendOk) {
					AppCofig.info("1", "没有回复");
					try {
						if (AppContext.mSocket != null) {
							AppContext.mSocket.close();
						}
						// If close throws, this assignment is skipped, but a reconnect is still
						// requested.
						AppContext.mSocket = null;
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					AppCofig.info("1", "连接111");
					// Posts an empty message to AppContext.connectSocket to request a new
					// connection.
					AppContext.connectSocket.sendMessage(Message.obtain());
				} else {
					AppContext.mSocket.send("0xff");
					MySocket.isSendOk = false;
				}
			} else {
				AppCofig.info("正在", "重新连接");
				AppContext.connectSocket.sendMessage(Message.obtain());
			}
			// Rescheduled after the work, so each interval counts from the end of the previous
			// check.
			handler.postDelayed(this, 30000);
		}
	};

}
