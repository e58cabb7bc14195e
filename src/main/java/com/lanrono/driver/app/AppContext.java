/*
 * Holds the application's process-wide static state, including the user id and key read from
 * preferences, the socket, the latest location, push items and person info. onCreate stores the
 * instance and application context, registers the crash handler when logging is off, and starts
 * Location with the mMyLocation callback. That callback copies each usable fix into
 * MySocket.mLat/mLng and mAmapLocation. getUserid and getUserKey read preferences through mConext,
 * so they depend on onCreate having run first. Toast shows a single reusable top-aligned toast and
 * hides it with a delayed handler task.
 */
package com.lanrono.driver.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrono.driver.connect.Location;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.db.SQLiteHelper;
import com.lanrono.driver.model.PushMode;
import com.lanrono.driver.util.PreferencesUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.example.lanrono.driver.Entity.PersonInfo;
import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppContext extends Application {
	public static final String TAG = "AppContext";
	private static AppContext instance;
	public static HashMap<String, String> sSocketSendMsg = new HashMap<String, String>();

	/**
	 * Stays -1 until getUserid runs; after that it holds the stored id, or 0 when none is stored.
	 */
	public static int mUserId = -1;

	public static String mUserKey;
	public static SQLiteHelper sqldb;

	// 行程推送信息
	public static List<PushMode> mPushList = new ArrayList<PushMode>();

	// 基础信息
	public static Context mConext;
	public static MySocket mSocket;
	public static Location aMapLocation;
	public static PushMode mPushMode;
	public static AMapLocation mAmapLocation;

	// 个人信息
	public static PersonInfo personInfo;

	// 乘客位置信息
	public static String mPassengerLat;
	public static String mPassemgerLng;

	public static boolean isLoading = false;
	public static boolean isSuccess = false;

	// 百度语音
	public static boolean isPaly = false; // 语音是否播放

	/**
	 * Returns the application that onCreate keeps. Before onCreate a fallback is built with new,
	 * which Android never attaches, so it has no usable Context.
	 */
	public static AppContext getAppContext() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

	/**
	 * setmPushList can store null, so null is replaced with a new empty list before it is
	 * returned.
	 */
	private static List<PushMode> getmPushList() {
		if (mPushList == null) {
			mPushList = new ArrayList<PushMode>();

		}
		return mPushList;
	}

	public static void setmPushList(List<PushMode> mPushList) {
		AppContext.mPushList = mPushList;
	}

	/**
	 * 获取登陆用户ID
	 */
	public static int getUserid() {

		// Preferences are read on every call rather than cached, so a newly saved id is seen at
		// once.
		mUserId = PreferencesUtils.getIntPreference(mConext,
				AppCofig.USER_ID, 0);
		return mUserId;
	}

	public static PersonInfo getPersonInfo() {
		return personInfo;
	}

	public static void setPersonInfo(PersonInfo personInfo) {
		AppContext.personInfo = personInfo;
	}

	/**
	 * 获取key
	 */
	public static String getUserKey() {
		// An empty string is returned when no key is stored, for example after Connect clears it
		// on a failed lookup.
		mUserKey = PreferencesUtils.getStringPreference(mConext,
				AppCofig.USER_KEY, "");
		return mUserKey;
	}

	/**
	 * 获取位置信息
	 */
	public static Location.MyLocation mMyLocation = new Location.MyLocation() {

		@Override
		public void navipath(AMapNaviPath naviPath) {

		}

		@Override
		public void location(AMapLocation amapLocation) {
			AppCofig.error(TAG, getAdd(amapLocation));
			// A fix with latitude 1 or below, including 0, is only logged, so MySocket keeps its
			// previous coordinates.
			if (amapLocation.getLatitude() > 1) {
				// Coordinates are stored as strings by concatenation, so 31.23 becomes "31.23".
				MySocket.mLat = amapLocation.getLatitude() + "";
				MySocket.mLng = amapLocation.getLongitude() + "";
				mAmapLocation = amapLocation;
				AppCofig.info(TAG, "The successful positioning");
			}
		}

		@Override
		public void error(String msg) {

		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "程序开始");
		instance = this;
		mConext = getApplicationContext();

		if (!AppCofig.Islog) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			// 注册crashHandler
			crashHandler.init(getApplicationContext());
		}
		// 20 is the location update interval in seconds.
		aMapLocation = new Location(mConext, mMyLocation, 20);
	}

	/**
	 * 获取Socket
	 */
	private static MySocket getSocket() {
		if (mSocket == null) {
			mSocket = new MySocket();
		}
		return mSocket;

	}

	/**
	 * 拼接经纬度和地址
	 */
	private static String getAdd(AMapLocation location) {
		// Builds longitude, full-width comma, latitude, full-width stop, then the address, for
		// example "120.1，30.2。" followed by the address text.
		StringBuffer msg = new StringBuffer();
		msg.append("");
		msg.append(location.getLongitude());
		msg.append("，");
		msg.append(location.getLatitude());
		msg.append("。");
		msg.append(location.getAddress());
		return msg.toString();
	}

	public static void Toast(Context context, String text) {
		// A pending hide from an earlier call is dropped, so a toast shown less than 2 seconds
		// after another gets its own full 2000 ms.
		mhandler.removeCallbacks(hideToastTask);
		// The first call creates the Toast and keeps it in timeToast; later calls reuse that
		// object and give it a freshly inflated view.
		if (timeToast != null) {
			View view = LayoutInflater.from(context).inflate(R.layout.toast,
					null);
			TextView textView = (TextView) view.findViewById(R.id.toas_text);
			textView.setText(text);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			view.setMinimumWidth(dm.widthPixels);
			timeToast.getVerticalMargin();
			timeToast.setDuration(600);
			// The y offset is 10 dp in pixels; at density 3.0 this gives 30 px below the top.
			timeToast.setGravity(Gravity.TOP, 0,
					(int) (10 * dm.density));
			timeToast.setView(view);
		} else {
			Toast mToast = new Toast(context);
			View view = LayoutInflater.from(context).inflate(R.layout.toast,
					null);
			TextView textView = (TextView) view.findViewById(R.id.toas_text);
			textView.setText(text);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			view.setMinimumWidth(dm.widthPixels);
			mToast.getVerticalMargin();
			mToast.setDuration(600);
			mToast.setGravity(Gravity.TOP, 0,
					(int) (10 * dm.density));
			mToast.setView(view);
			timeToast = mToast;
		}
		// hideToastTask cancels the toast after 2000 ms, which limits how long it stays on screen.
		mhandler.postDelayed(hideToastTask, 2000);
		timeToast.show();
	}

	/**
	 * new Handler() binds to the Looper of the thread that initializes AppContext's statics, and
	 * hideToastTask runs on that thread.
	 */
	private static Handler mhandler = new Handler();
	private static Runnable hideToastTask = new Runnable() {

		@Override
		public void run() {

			timeToast.cancel();
		}
	};
	private static Toast timeToast;

	public static boolean isSocket = false;

	/**
	 * 获取Sq数据库
	 */

	public static String sqlitstr = "cities.db";

	public static SQLiteHelper getSqlit(Context context) {
		if (sqldb == null) {
			// Created only once, with the first context passed in; later calls ignore their
			// context and return the same helper on cities.db version 1.
			sqldb = new SQLiteHelper(context, sqlitstr, null, 1);
		}
		return sqldb;
	}

	public static String mPhone = "";

	public static Handler connectSocket = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Each message replaces mSocket with a new MySocket; if construction throws, the
				// exception is swallowed and the previous mSocket stays.
				mSocket = new MySocket();

			} catch (Exception e) {
			}

		}
	};
}
