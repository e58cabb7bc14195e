/*
 * Keeps one line-based TCP connection to the socket server and turns its replies into listener
 * callbacks. The constructor's background thread first closes any connection still held in the
 * static socket, reader and writer. If a user key is stored, it then opens a new connection and
 * starts two threads: the reader loop Init and a 62-second heartbeat. Init posts each received
 * line to mSocketHandle, which parses it through Connect and passes it, by action, to every
 * listener in the static ehList. A separate runnable resends the driver's coordinates every 30
 * seconds, and close tears all of this down and clears AppContext.mSocket.
 */
package com.lanrono.driver.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.model.PushMode;
import com.lanrono.driver.model.ReturnMode;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MySocket {

	/**
	 * onMessage receives one of the int codes declared below, such as MESSAGE_GETBAYKEY or KICK,
	 * together with the parsed reply; it is called on mSocketHandle's thread.
	 */
	public interface MyMessage {
		public void onMessage(int what, ReturnMode mReturnMode);

		public void onNetChange(boolean isOnCon);
	}

	public static final String TAG = "MySocket";

	private Thread mThread;
	/**
	 * This is the loop condition for both Init and the heartbeat thread; close or a failed read
	 * sets it false, which ends both loops.
	 */
	public boolean isSocket = true;
	public boolean isUpLng = false;
	/**
	 * While true, updatedriver reschedules itself every 30 seconds; close resets it to false.
	 */
	public boolean isUpDriverLng = false;
	Connect mConnect;
	// 读取到的Socket返回值
	static public BufferedReader reader;
	// 向服务器发送数据
	static public Socket mSocket;
	public Handler coordinateHandler;

	/**
	 * It is static, like mSocket and reader, so a new MySocket replaces the streams that every
	 * instance sends on; autoflush is on, so each println is written out at once.
	 */
	public static PrintWriter out;
	// 回掉接口
	public static ArrayList<MyMessage> ehList = new ArrayList<MySocket.MyMessage>();
	public static final int MESSAGE = 0x01;
	public static final int MAPVIEW = 0x02;

	public static PushMode mode;
	/**
	 * These codes are passed as the first argument of MyMessage.onMessage, one per server action
	 * that mSocketHandle handles.
	 */
	public static final int MESSAGE_CONNENT = 101;
	public static final int MESSAGE_GETBAYKEY = 102;
	public static final int MESSAGE_ONCLICKORDER = 103;
	public static final int MESSAGE_CHECKDRIVER = 104;
	public static final int COORDINATEEXCHANGE = 105;
	public static final int CHECKONTHEBUS = 106;
	public static final int UPDATEDRIVERCOORDINATE = 107;
	public static final int ISDEMANDCLOSE = 108;
	public static final int CLOSEDEMAND = 109;
	public static final int PUSHDRIVER = 110;
	public static final int KICK = 111;
	public static final int CloseOrder = 112;
	public static final int OrderPaySuccess = 113;
	public static final int GETORDERSTATE = 114;
	public static NaviLatLng mstart;
	public static NaviLatLng mend;
	public String mJson = "";
	public Location aMapLocation;
	/**
	 * updatedriver checks this flag: when it is false, updatedriver rebuilds the connection
	 * instead of sending. The "connect" and "UpdateDriverCoordinate" replies set it to true.
	 */
	public boolean isConnect = true;

	/**
	 * Nothing is written while mSocket is still null, for example before the constructor's thread
	 * has connected. When the output side is shut down, isSendOk is cleared so the heartbeat
	 * closes the connection on its next pass.
	 */
	public void send(String msg) {
		if (mSocket != null) {
			if (!mSocket.isOutputShutdown()) {
				AppCofig.debug(TAG, msg);
				Log.e("connect", "send message....");
				try {
					// The message ends with "\r\n", and println then appends the platform line
					// separator after it.
					out.println(msg + "\r\n");
				} catch (Exception e1) {
					close();
					isSendOk = false;
				}
			} else {
				isSendOk = false;
			}
		}
	}

	Lock mcLock = new ReentrantLock();
	/**
	 * The heartbeat writes "0" and clears isSendOk, then sleeps 62 seconds. mSocketHandle sets
	 * isSendOk back to true whenever any line arrives. If nothing arrived during the sleep, the
	 * next pass finds the flag false and closes the connection.
	 */
	public Thread mThreadSend = new Thread(new Runnable() {
		@Override
		public void run() {
			Looper.prepare();
			isSendOk = true;
			while (isSocket) {
				if (!isSendOk) {
					close();
					break;
				}
				try {
					out.println("0" + "\r\n");
					isSendOk = false;
				} catch (Exception e1) {
					close();
					break;
				}
				AppCofig.error(TAG, "62秒心跳包");
				try {
					Thread.sleep(62000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// close interrupts this thread, so it lands here and leaves the loop without
					// waiting out the sleep.
					break;
				}
			}
			// Nothing is posted to this thread, so its looper quits and the thread ends.
			Looper.myLooper().quit();
			Looper.loop();
		}
	});
	/**
	 * This static flag is the liveness signal shared by send, the heartbeat, Init and
	 * mSocketHandle; every instance reads the same value.
	 */
	public static boolean isSendOk = false;
	public static int num = 0;

	/**
	 * The constructor returns at once and all connecting happens on mThread, so mSocket, reader
	 * and out keep their old values, possibly null, until that thread has opened the new socket.
	 */
	public MySocket() {
		AppCofig.debug(TAG, "Connecting");
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					// Closes whatever a previous instance left in the static fields. On the first
					// run these are null and the exception is ignored. Any failure partway also
					// skips the remaining closes.
					try {
						// 关闭Socket
						mSocket.close();
						out.close();
						// 释放输入/输出流
						reader.close();
					} catch (Exception e) {
					}
					// Connects only when a user key is stored; with an empty key the thread just
					// ends and no socket exists.
					if (!AppContext.getUserKey().equals("")) {
						mSocket = new Socket(AppCofig.getSOCKET(),
								AppCofig.getSOCKETCOM());
						reader = new BufferedReader(new InputStreamReader(
								mSocket.getInputStream(), "utf-8"));
						out = new PrintWriter(new BufferedWriter(
								new OutputStreamWriter(
										mSocket.getOutputStream(), "utf-8")),
								true);
						isSocket = true;
						// readLine blocks, so Init runs on its own thread while this thread goes
						// on to start the heartbeat.
						new Thread(new Runnable() {
							@Override
							public void run() {
								Init();
							}
						}).start();
						if (mThreadSend.isAlive()) {
							mThreadSend.stop();
						}
						mThreadSend.start();
					}
				} catch (UnknownHostException e) {
					// A connection failure is only logged here.
					AppCofig.error(TAG, "connect err " + e.toString());
				} catch (IOException e) {
					AppCofig.error(TAG, "connect err" + e.toString());
				}
			}
		});
		mThread.start();
	}

	/**
	 * Each received line goes to mSocketHandle as msg.obj, so parsing and listener calls run on
	 * the handler's thread, not here. A null line (end of stream) or an IOException clears
	 * isSocket and isSendOk and closes the connection, which ends this loop and the heartbeat.
	 */
	public synchronized void Init() {
		AppContext.isPaly = false;
		do {
			if (mSocket.isConnected() && !mSocket.isInputShutdown()) {

				try {
					mJson = reader.readLine();
					if (mJson != null) {
						num = 0;
						Message msg = Message.obtain();
						msg.obj = mJson;
						mSocketHandle.sendMessage(msg);
					} else {
						// the server closed the connection
						isSocket = false;
						isSendOk = false;
						close();
					}
				} catch (IOException e2) {
					isSocket = false;
					isSendOk = false;
					close();
				}

			}
		} while (isSocket);
	}

	/**
	 * The Handler is built with the no-argument constructor while the object is being initialized.
	 * It is therefore bound to the Looper of the thread that constructs MySocket, and
	 * handleMessage runs on that thread; constructing MySocket on a thread without a Looper
	 * throws.
	 */
	public Handler mSocketHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The flag is set before parsing, so any received line counts as a sign of life for
			// the heartbeat, even one that Connect rejects.
			isSendOk = true;
			try {
				String mContent = msg.obj.toString();
				mConnect = new Connect(AppContext.mConext, mContent,
						AppContext.mSocket);
				mAction = mConnect.getmAction();
			} catch (Exception e) {
				// A line that Connect cannot parse is dropped, and no listener is called.
				return;
			}
			// Action names are matched exactly and case-sensitively.
			if (mAction.equals("connect")) {
				AppContext.isSocket = true;
				Log.v("Connect", "Start sign");
				// The server's "connect" message triggers the GetUserIdByKey request, with
				// userType 1, which identifies this client.
				if (AppContext.mSocket != null) {
					AppContext.mSocket.send(MyData.getuseridbykey(
							AppContext.getUserKey(), 1));
				}
				isConnect = true;
			} else if (mAction.equals("GetUserIdByKey")) {
				// This is the only action for which Connect does its own processing before the
				// listeners are called.
				mConnect.GetUserIdByKey();
				for (MyMessage myMessage : ehList) {
					myMessage.onMessage(MESSAGE_GETBAYKEY,
							mConnect.getmReturnMode());
				}
			} else if (mAction.equals("OnClickOrder")) {
				// 司机抢单 根据乘客id查订单 点击司机 查询信息
				for (MyMessage myMessage : ehList) {
					myMessage.onMessage(MESSAGE_ONCLICKORDER,
							mConnect.getmReturnMode());

				}
			} else if (mAction.equals("CheckDriver")) {
				// 司机抢单 根据乘客id查订单 点击司机 查询信息
				for (MyMessage myMessage : ehList) {
					myMessage.onMessage(MESSAGE_CHECKDRIVER,
							mConnect.getmReturnMode());
				}
			} else if (mAction.equals("CoordinateExchange")) {
				for (MyMessage myMessage : ehList) {
					myMessage.onMessage(COORDINATEEXCHANGE,
							mConnect.getmReturnMode());
				}
			} else if (mAction.equals("CheckOnTheBus")) {
				for (MyMessage myMessage : ehList) {
					myMessage.onMessage(CHECKONTHEBUS, mConnect.getmReturnMode());
				}
			} else if (mAction.equals("UpdateDriverCoordinate")) {
				try {
					// A coordinate reply only marks the connection alive for updatedriver and
					// calls no listener; the catch covers the case where close has already cleared
					// AppContext.mSocket.
					AppContext.mSocket.isConnect = true;
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

			else if (mAction.equals("IsDemandClose")) {
				for (MyMessage myMessage : ehList) {
					myMessage.onMessage(ISDEMANDCLOSE, mConnect.getmReturnMode());
				}
			}

			else if (mAction.equals("CloseOrder")) {
				for (MyMessage myMessage : ehList) {
					myMessage.onMessage(CloseOrder, mConnect.getmReturnMode());
				}
			}

			else if (mAction.equals("CloseDemand")) {
			} else if (mAction.equals("PushDriver")) {
				for (MyMessage myMessage : ehList) {
					myMessage.onMessage(PUSHDRIVER, mConnect.getmReturnMode());
				}
			} else if (mAction.equals("kick")) {
				for (MyMessage myMessage : ehList) {
					myMessage.onMessage(KICK, mConnect.getmReturnMode());
				}
			}
			
			else if(mAction.equals("OrderPaySuccess")){
				for (MyMessage myMessage : ehList) {
					myMessage.onMessage(OrderPaySuccess, mConnect.getmReturnMode());
				}
			}
			else if(mAction.equals("GetOrderState")){
				for (MyMessage myMessage : ehList) {
					myMessage.onMessage(GETORDERSTATE, mConnect.getmReturnMode());
				}
			}
		}
	};
	/**
	 * These hold the latest driver coordinates as strings, which updatedriver sends; both are
	 * empty until assigned.
	 */
	public static String mLat = "";
	public static String mLng = "";

	/**
	 * The first coordinate send runs after 100 ms. The Handler is created on the first call, bound
	 * to the calling thread's Looper, and later posts run on that thread.
	 */
	public void UpdateDriverCoordinate(Context context) {
		if (coordinateHandler == null) {
			coordinateHandler = new Handler();
		}
		coordinateHandler.postDelayed(updatedriver, 100);
	}

	/**
	 * 每隔30秒更新一次司机坐标
	 */
	private Runnable updatedriver = new Runnable() {
		@Override
		public void run() {
			// Instead of sending, this closes the connection, which clears AppContext.mSocket, and
			// puts a new MySocket in its place. This cycle then stops and does not restart by
			// itself.
			if (!isConnect) {
				AppContext.mSocket.close();
				AppContext.mSocket = new MySocket();
				coordinateHandler.removeCallbacks(this);
			} else {
				if (AppContext.mSocket != null) {
					AppContext.mSocket.send(MyData.updatedrivercoordinate(
							AppContext.getUserKey(), AppContext.getUserid(),
							mLng, mLat));
				}
				Log.v("Connect", "30 miu is updriver");
				// The runnable reschedules only while isUpDriverLng is true; otherwise the cycle
				// ends after this send.
				if (isUpDriverLng) {
					coordinateHandler.postDelayed(this, 30 * 1000);
				} else {
					coordinateHandler.removeCallbacks(this);
				}
			}
		}
	};

	String mAction = "";

	/**
	 * Closes the static writer, reader and socket, then clears the loop flags so Init and the
	 * heartbeat stop. It also interrupts the heartbeat's sleep and cancels pending coordinate
	 * sends. AppContext.mSocket becomes null until a new MySocket is assigned. Exceptions are
	 * swallowed, so a failure partway leaves the later steps undone.
	 */
	public void close() {
		try {
			Log.w(TAG, "关闭Socket连接");
			if (out != null) {
				out.close();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (mSocket != null) {
				try {
					mSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			isSocket = false;
			isUpDriverLng = false;
			isUpLng = false;
			mThreadSend.interrupt();
			if (coordinateHandler != null) {
				coordinateHandler.removeCallbacks(updatedriver);
			}
			AppContext.mSocket = null;
		} catch (Exception e) {
		}
	}

	/**
	 * 司机 -----到乘客的距离
	 */
	public static float getLength(LatLng mLatlngend) {
		// Gives the straight-line distance in kilometres from AppContext.mAmapLocation, which must
		// be set, to mLatlngend; the metre result is divided by 1000.
		LatLng mLatlng = new LatLng(AppContext.mAmapLocation.getLatitude(),
				AppContext.mAmapLocation.getLongitude());
		float mlength = AMapUtils.calculateLineDistance(mLatlng, mLatlngend);
		// Rounds to two decimals: 1234.5 m becomes 1.2345, which formats as "1.23" and parses to
		// 1.23f, while 500 m formats as ".50" and parses to 0.5. English symbols keep the decimal
		// point a dot, so Float.valueOf can parse the text in any locale.
		DecimalFormat decimalFormat = new DecimalFormat(".00", new DecimalFormatSymbols(Locale.ENGLISH));
		return Float.valueOf(decimalFormat.format(mlength / 1000));
	}

}
