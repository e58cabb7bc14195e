/*
 * Runs a taxi driver's home screen: it takes pushed ride requests from the shared socket,
 * announces them by speech, runs a ten-second tap-to-grab countdown, and switches receive mode and
 * on/off-duty state through signed POST requests. Socket callbacks come in through onMessage,
 * which forwards them to mHandler on the main thread. mHandler queues requests in the shared
 * AppContext.mPushList, up to 10, and speaks the head entry. The speech callbacks then start the
 * countdown through ViewModeThree. When the countdown expires, the head is dropped and either the
 * next entry is spoken or the idle view returns through ViewModeOne. The AppContext flags isPaly,
 * isLoading and isSuccess, together with SetPrice.iSetPrice, decide whether a new announcement may
 * start.
 */
package com.example.lanrono_driver.activity;

import Util.ParamRequest;
import Util.toast;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.adapter.CustomDialog;
import com.lanrono.driver.adapter.QuoteDialog;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.AppManager;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.connect.SpeechSynthesizers;
import com.lanrono.driver.model.CheckDriver;
import com.lanrono.driver.model.PushMode;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.server.PinCheService;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.TimeUtils;
import com.alibaba.fastjson.JSON;
import com.example.lanrono.driver.Entity.TodayData;
import com.example.lanrono.driver.Entity.UtilTypes;
import com.example.lanrono_driver.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HomePageOne extends Activity implements View.OnClickListener,
		MySocket.MyMessage {
	private static final String TAG = "HomePageOne";
	private Button model;
	private Button ready;
	private Button over;
	private Button personalCenter;
	private Button getOrder;
	private TextView mOrderCount;// 背单信息
	private LinearLayout mOrderCountly;
	private FrameLayout mOrderCountFy;
	/**
	 * Static handle to the live screen; set in onCreate and cleared to null in onDestroy and on
	 * confirmed exit.
	 */
	public static HomePageOne homepageone;
	private int invisible = View.INVISIBLE;
	private int visible = View.VISIBLE;
	private int gone = View.GONE;
	private RelativeLayout homePage;
	private RelativeLayout homePageOne;
	private RelativeLayout bottomScreen;
	private TextView casecount;
	private TextView moneycount;
	public static Bundle mSavedIns;

	/**
	 * Shared countdown value, reset to 10 by a grab tap and by initTimeTask, and decremented on
	 * the main thread by the runnable mTimerTask posts. Trace: the ticks show 10, 9, …, 0, leaving
	 * the value at -1, and the next tick takes the expiry branch.
	 */
	public static int timeNum = 10;// 抢单倒计时
	/**
	 * Cleared in onPause and set in onResume; speach.start reads it to pick the message code it
	 * posts.
	 */
	public static boolean iSmHome = true;//全局播报

	private int messageType;// 接单类型
	/**
	 * Compared against 2 for off duty, as in init and updatedriverstate; toggled through the state
	 * table.
	 */
	private int userState; // 上下班状态
	/**
	 * Lookup table for toggling duty state: index (userState + 1) % 2 picks the next value.
	 */
	private int[] state;// 默认状态
	/**
	 * Lookup table for cycling receive mode: index (messageType + 1) % 3 picks the next value.
	 */
	private int[] msgtype;// 默认状态
	private int ordernnum = 0;// 报单号；

	/**
	 * Created fresh in each ViewModeThree call; cancelled on a grab tap, when going off duty, and
	 * in onDestroy.
	 */
	public Timer timer;

	public Context mContext;
	QuoteDialog mQuoteDialog;

	public TimerTask mTimerTask;


	/**
	 * Built in a field initializer while the activity is constructed, so it is bound to the main
	 * looper and may touch views.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			// Pushed request: parse it, queue it, and start speaking if nothing else is going on.
			case MySocket.PUSHDRIVER:// 110-推送
				ReturnMode mode110 = (ReturnMode) msg.obj;
				AppCofig.error(TAG, mode110.toString());
				PushMode mPush = MyData.getPerson(mode110.getData()
						.toString(), PushMode.class);
				// 本地存放数据
				if (null == AppContext.mPushList) {
					AppContext.mPushList = new ArrayList<PushMode>();
				}
				// The queue is capped at 10 entries; an 11th push while 10 are waiting is dropped
				// without notice.
				if (AppContext.mPushList.size() < 10) {
					AppContext.mPushList.add(mPush);
				}
				AppCofig.error(TAG, AppContext.isLoading + "'");
				AppCofig.error(TAG, AppContext.isPaly + "'");
				// An announcement starts only if no speech is playing, no countdown is running,
				// SetPrice is not open, and no order has been accepted. Otherwise the entry just
				// waits in the queue.
				if (!AppContext.isPaly && !AppContext.isLoading && !SetPrice.iSetPrice&&!AppContext.isSuccess) {
					// 语音播报

					AppContext.isPaly = true;
					// Speaks the head of the queue, which is the oldest waiting request rather
					// than the one that just arrived.
					spaek.mSpeak(AppContext.mPushList.get(0));
					AppCofig.error("12", mode110.toString());
				}

				break;
			// Signed out from elsewhere: close the socket, open Login with code 1000, and empty
			// the stored key that the requests in this class read.
			case MySocket.KICK:// 111-后台退出（ 爱安拼车账号在其他设备登录,当前账号已退出）
				ReturnMode mode111 = (ReturnMode) msg.obj;
				if (null != AppContext.mSocket) {
					AppContext.mSocket.close();
				}
				Intent exitIntent = new Intent(mContext, Login.class);
				exitIntent.putExtra("exit", 1000);
				startActivity(exitIntent);
				PreferencesUtils.setStringPreferences(mContext, "mUserKey", "");
				finish();
				AppManager.getAppManager().finishAllActivity();
				break;
			case MySocket.CloseOrder:// 112-取消抢单成功(取消抢单返回)

				// Setting isSuccess blocks any further announcements until onResume clears it.
				AppContext.isSuccess = true;
				break;
			case MySocket.OrderPaySuccess://乘客支付返回信息
				ReturnMode paydate=(ReturnMode) msg.obj;
				// The server's success flag chooses between the "payment received" dialog and the
				// "ask for cash" dialog.
				if (paydate.getSuccess()) {
					// 提示刷卡信息
					CustomDialog.Builder builder = new CustomDialog.Builder(
							mContext);
					builder.setMessage("乘客支付成功!请注意查收！");
					builder.setTitle("提醒！");
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}else{
					// 乘客没有选择
					CustomDialog.Builder builder = new CustomDialog.Builder(
							mContext);
					builder.setMessage("乘客支付失败,提醒乘客支付现金！");
					builder.setTitle("提醒！");
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
				break;
			// A passenger chose this driver: stop the speech, play sound 0, reset to the idle
			// view, clear the speech and countdown flags, and open GetCaseSuccess with the parsed
			// CheckDriver.
			case MySocket.MESSAGE_CHECKDRIVER:// 被乘客选择
				final ReturnMode mode = (ReturnMode) msg.obj;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 新线程里
						try {
							// A failure while stopping the speech is only logged, so playWav on
							// the next line still runs.
							spaek.mstop();
						} catch (Exception e) {
							e.printStackTrace();
						}
						UIHelper.playWav(mContext, 0);
					}
				}).start();
				ViewModeOne();

				
				CheckDriver mDriver = MyData.getPerson(mode
						.getData().toString(), CheckDriver.class);
				AppContext.isLoading = false;
				AppContext.isPaly = false;
				AppContext.Toast(mContext, "你已经被乘客选择!");
				Intent intent2 = new Intent();
				intent2.setClass(mContext, GetCaseSuccess.class);
				Bundle mbBundle = new Bundle();
				mbBundle.putSerializable("modedriver", mDriver);
				intent2.putExtras(mbBundle);
				startActivity(intent2);
				break;
			// Reply 108: on success, rebind the speech callbacks and, if requests are queued, play
			// the raw global sound and then show the quote dialog. On failure, the head has
			// expired, so drop it and go on with the next entry or return to idle.
			case MySocket.ISDEMANDCLOSE:// 108-播放抢单消息
				ReturnMode mode108 = (ReturnMode) msg.obj;
				if (mode108.getSuccess()) {
					spaek.setBaiduSpear(speach, mvoice);
					// 播放新的语音
					if (AppContext.mPushList.size() > 0) {
						MediaPlayer player = MediaPlayer.create(mContext,
								R.raw.global);
						try {
							player.prepare();
						} catch (IllegalStateException e) {
						} catch (IOException e) {
						}
						// 启动声音播放
						player.start();
						// 播放完成监听事件
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							// 播放完毕响应的动作
							@Override
							public void onCompletion(MediaPlayer mp) {
								// Runs after the sound finishes: shows the quote dialog at the top
								// of the window, anchored on the mode button, for the head
								// request, then stops and releases the player.
								mQuoteDialog.showAtLocation(model,
										Gravity.TOP, 0, 0);
								try {
									mQuoteDialog.showOrder(mContext,
											AppContext.mPushList.get(0));
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									mp.stop();
									mp.release();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					} else {
						ViewModeOne();
					}
				} else {
					// 剔除已经超时的
					if (AppContext.mPushList.size() > 0) {
						// Drops the expired head. Example: queue [A, B] becomes [B], then B is
						// spoken if the gates below allow it.
						AppContext.mPushList.remove(0);
					}
					if (AppContext.mPushList.size() > 0) {
						// 继续播放新的语音
						if (!AppContext.isLoading && !SetPrice.iSetPrice&&!AppContext.isSuccess) {
							AppContext.isPaly = true;
							spaek.mSpeak(AppContext.mPushList.get(0));
						}
						ViewModeTwo();

					} else {
						ViewModeOne();
					}
				}

				break;
			case MySocket.CHECKONTHEBUS:// 接受成功
				// Marks an accepted ride, which blocks announcements in the same way as
				// CloseOrder.
				AppContext.isSuccess = true;
				break;
			}// end switch
		}
	};

	// 开始播报
	SpeechSynthesizers.BaiduSpeach speach = new SpeechSynthesizers.BaiduSpeach() {

		// Called when an announcement starts; it sets isPaly and posts message code 0 while on the
		// home screen and code 1 otherwise.
		@Override
		public void start(Context context) {
			// 语音播报(可以写开始显示时间倒数动画)
			AppContext.isPaly = true;// 语音播报状态设置
			Message mMessage = Message.obtain();
			if(iSmHome){
				mMessage.what = 0;
			}else {
				mMessage.what = 1;
			}
			 
			handler.sendMessage(mMessage);
		}

		@Override
		public void onStartWorking() {
			AppContext.isPaly = true;
		}

		// The countdown starts only when speech ends without error while a socket exists. isPaly
		// is cleared in every case so the next push can be spoken.
		@Override
		public void end(boolean error) {
			// 关闭显示倒数的动画
			if (null != AppContext.mSocket) {
				if (!error) {
					ViewModeThree();
				}
			}
			AppContext.isPaly = false;
		}
	};
	/**
	 * Bound to the main looper; mTimerTask posts its view updates through it from the Timer
	 * thread.
	 */
	private Handler handler = new Handler();
	/* 耗时的方法 */

	public Handler connectSocket = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				try {
					// Any message sent to connectSocket replaces the shared socket with a new one;
					// exceptions from construction are ignored.
					AppContext.mSocket = new MySocket();
				} catch (Exception e) {
				}
		}
	};
	private Thread thread;

	/**
	 * Second set of speech callbacks: OK plays the prepared voice, and end starts the countdown
	 * just as speach.end does on success.
	 */
	public SpeechSynthesizers.mVoice mvoice = new SpeechSynthesizers.mVoice() {

		@Override
		public void OK() {
			AppContext.isPaly = true;
			spaek.playVoice();
		}

		@Override
		public void end() {
			AppContext.isPaly = false;
			ViewModeThree();

		}

		@Override
		public void down() {
		}
	};

	public SpeechSynthesizers spaek;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// spaek and mQuoteDialog must exist before initLable registers this screen in
		// MySocket.ehList, because the pushed messages handled by mHandler call both.
		super.onCreate(savedInstanceState);
		//设置屏幕一直亮着
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		setContentView(R.layout.homepage_one);
		homepageone = this;
		mContext = this;
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Raises the media stream one step so announcements are audible.
		am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_RAISE, 
				-1);
		Intent i = new Intent(mContext, PinCheService.class);
		Log.i("Welcom", "bindService()");
		// Starts PinCheService; onDestroy and the exit dialog stop it.
		startService(i);
		// 播报
		spaek = new SpeechSynthesizers(mContext, speach, mvoice);
		mQuoteDialog = QuoteDialog.getQuoteDialog(mContext);
		checkUpdate();
		initLable(savedInstanceState);
	}

	private void checkUpdate() {
		// Checks for app updates through Umeng on any network and asks for full packages rather
		// than deltas.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setDeltaUpdate(false);
	}

	/**
	 * 初始化标签信息
	 * 
	 * @param savedInstanceState
	 */
	// 初始化控件
	private void initLable(Bundle savedInstanceState) {
		// If not logged in, checkLogin has already sent the user to Login, so none of the views or
		// listeners below get wired.
		if (checkLogin()) {
			if (null == AppContext.mSocket) {
				AppContext.mSocket = new MySocket();
			}
			AppManager.getAppManager().addActivity(this);
			MySocket.ehList.add(this);
			// Example: userState 1 (on duty) becomes 2, index 0, which gives 2 (off duty);
			// userState 2 becomes 3, index 1, which gives 1 (on duty).
			state = new int[2];
			state[1] = 1;// 上班
			state[0] = 2;// 下班
			// Cycle 1 → 2 → 3 → 1: 1+1=2 gives index 2 and value 2; 2+1=3 gives index 0 and value
			// 3; 3+1=4 gives index 1 and value 1.
			msgtype = new int[3];
			msgtype[0] = 3;
			msgtype[1] = 1;// 接报单
			msgtype[2] = 2;// 只来单

			mSavedIns = savedInstanceState;

			model = (Button) findViewById(R.id.model);
			ready = (Button) findViewById(R.id.ready);
			over = (Button) findViewById(R.id.over);
			getOrder = (Button) findViewById(R.id.getOrder);
			mOrderCount = (TextView) findViewById(R.id.tv_first_msg);
			mOrderCountly = (LinearLayout) findViewById(R.id.ly_one);
			mOrderCountFy = (FrameLayout) findViewById(R.id.frameLayout1);
			personalCenter = (Button) findViewById(R.id.personal_center);
			homePage = (RelativeLayout) findViewById(R.id.homePage);
			homePageOne = (RelativeLayout) findViewById(R.id.homePageOne);
			bottomScreen = (RelativeLayout) findViewById(R.id.bottomScreen);
			casecount = (TextView) findViewById(R.id.caseCount_num);
			moneycount = (TextView) findViewById(R.id.moneyCount_num);
			getOrder.setOnClickListener(this);
			model.setOnClickListener(this);
			over.setOnClickListener(this);
			personalCenter.setOnClickListener(this);
			mOrderCountFy.setOnClickListener(this);
			// Loads today's data, and mTime builds a countdown task but does not schedule it;
			// ViewModeThree does that.
			init(1);
			mTime();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the shared queue so no old requests survive into a later screen.
		AppContext.mPushList = new ArrayList<PushMode>();
		// Unregisters from socket callbacks before the socket is closed below.
		MySocket.ehList.remove(this);
		if (mQuoteDialog.isShowing()) {
			mQuoteDialog.dismiss();
		}
		AppManager.getAppManager().AppExit(mContext);
		Intent i = new Intent(mContext, PinCheService.class);
		stopService(i);
		finish();
		homepageone=null;
		// The countdown's Timer thread ends with the screen.
		if (timer != null) {
			timer.cancel();
		}
		if (null != AppContext.mSocket) {
			AppContext.mSocket.close();
		}
		AppManager.getAppManager().finishActivity(this);// 结束activity
	}

	/**
	 * Posts the driverinit request. The reply fills in the reservation badge, the receive-mode and
	 * duty buttons, and today's money and order count, and opens GetCaseSuccess if an order is
	 * already in progress. The type argument only formats the mode label.
	 */
	public void init(final int type) {

		NetManager.JSONObserver driverJs = new NetManager.JSONObserver() {
			@Override
			public void onstart() {
			}

			@Override
			public void success(String content) {

			}

			@Override
			public void success(JSONObject object) {
				AppCofig.debug(TAG, object.toString());
				ReturnMode Model = MyData.getPerson(
						object.toString(), ReturnMode.class);
				if (Model.getSuccess()) {
					Map<String, Object> map = JSON.parseObject(Model.getData()
							.toString().trim());
					ordernnum = Integer
							.valueOf(map.get("InYueYuOrder").toString());
					// 0.5 is stored when ShangFloat is missing or is not a number.
					Float shangfloat=0.5f;
					try{
						shangfloat=Float.valueOf(map.get("ShangFloat").toString());
					}catch(Exception e){
						e.printStackTrace();
					}
					PreferencesUtils.setFloatPreference(mContext, "ShangFloat", shangfloat);
					// 预约单显示
					if (ordernnum > 0) {

						mOrderCountly.setVisibility(View.VISIBLE);

						mOrderCount.setText(ordernnum + "");
						if (mOrderCount.getText().toString().trim().equals("")) {
							mOrderCountly.setVisibility(View.GONE);
							mOrderCountFy.setVisibility(View.GONE);
						}
						mOrderCountFy.setVisibility(View.VISIBLE);
					} else {
						mOrderCountly.setVisibility(View.GONE);
						mOrderCountFy.setVisibility(View.GONE);
					}

					TodayData todaydata = JSON.parseObject(Model.getData()
							.toString().trim(), TodayData.class);

					messageType = todaydata.getReceiveMessageType();

					model.setText(UtilTypes.getReceiveMessageType(messageType, mContext,
							type));

                    userState = todaydata.getState();

					over.setText(UtilTypes.getUserState(userState));
                    // Off duty (2) shows the idle view in gray; any other state shows red.
                    if (userState == 2) {
                        ViewModeOne();
                        over.setTextColor(getResources().getColor(
                                R.color.text_gray));
                    } else {
                        over.setTextColor(getResources().getColor(
                                R.color.text_red));
                    }
                    moneycount.setText(todaydata.getToday().getMoney() + "");
					casecount.setText(todaydata.getToday().getOrderNumber()
							+ "");
					// 是否有订单
					if (todaydata.getOrderData() != null) {
						// An order ID of 0 means no order in progress; any other ID reopens that
						// order with value 1.
						if (todaydata.getOrderData().getID()!=0) {

							// 有订单，跳转订单界面
							Intent intent1 = new Intent();
							intent1.setClass(getApplicationContext(),
									GetCaseSuccess.class);
							intent1.putExtra("value", 1);// 预约单
							Bundle mbBundle = new Bundle();
							mbBundle.putSerializable("mode",
									todaydata.getOrderData());
							intent1.putExtras(mbBundle);
							startActivity(intent1);
						}
					}
					// Cleared once the badge is set, so the count is only read from the latest
					// reply.
					ordernnum = 0;
				} else {
					// Only the exact "AppKey错误" message logs the user out; any other server
					// message is shown as a toast.
					if (Model.getMsg().equals("AppKey错误")) {
						PreferencesUtils
								.setStringPreferences(mContext, "mUserKey", "");
						checkLogin();
					} else {
						toast.toastLong(getApplicationContext(),
								Model.getMsg());
					}
				}
			}

			@Override
			public void failure(String error) {

			}
		};

		NetManager driverinit = new NetManager();

		ParamRequest param = new ParamRequest();

		// Uses the stored key and user id, with defaults null and 0 when they are not stored.
		String data = DriverConnect.getaccount(PreferencesUtils
				.getStringPreference(getApplicationContext(), "mUserKey", null),
				PreferencesUtils.getIntPreference(getApplicationContext(),
						"mUserId", 0));

		String action = "driverinit";
		String timestamp = TimeUtils.getFormateDateSimple();

		param.add("data", data);
		param.add("timestamp", timestamp);
		param.add("action", action);
		// Signature over data, action, "102", "1.0" and timestamp in that order; the other two
		// requests in this class build it the same way.
		param.add("sign",
				ParamRequest.encryption(data + action
						+ "102" + "1.0" + timestamp));

		driverinit.post(getApplicationContext(), null, param, driverJs);

	}

	/**
	 * 抢单倒计时
	 */

	private synchronized void mTime() {
		// Only builds the task; the caller must schedule it. A fresh task is needed each time
		// because a TimerTask can be scheduled only once.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, so the view work and the decrement are posted to the
				// main thread.
				if (timeNum >= 0) {
					AppContext.isLoading=true;
					// 设置显示倒数时间
					handler.postDelayed(new Runnable() {
						public void run() {
							ready.setVisibility(gone);
							mOrderCountly.setVisibility(gone);
							mOrderCountFy.setVisibility(gone);
							getOrder.setVisibility(visible);
							getOrder.setText("点击抢单" + "\n" + timeNum);
							timeNum--;
						}
					}, 0);
				} else {
					handler.postDelayed(new Runnable() {
						public void run() {
							// 倒计时到时，去掉顶部信息
							cancel();
							AppContext.isLoading = false;
							// 还有其他单子，剔除第一个单子，
							if (AppContext.mPushList.size() > 0) {
								// 剔除第一个已经倒计时完成单子
								AppContext.mPushList.remove(0);
								if (AppContext.mPushList.size() > 0) {
									// 继续播放新的语音
									if (!AppContext.isSuccess && !SetPrice.iSetPrice) {
										spaek.mSpeak(AppContext.mPushList
												.get(0));
									}
								} else {
									ViewModeOne();
								}
							}else{
								ViewModeOne();
							}
						}
					}, 0);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {

		// Every case, including those that start no activity, ends with the slide transition
		// below.
		switch (v.getId()) {
		case R.id.model:
			setdriverreceivemessagetype(0);
			break;
		case R.id.personal_center:
			Intent intent3 = new Intent();
			intent3.setClass(getApplicationContext(), PersonalCenter.class);
			startActivity(intent3);
			break;
		case R.id.over:
			updatedriverstate();
			break;
		case R.id.getOrder:
			// The grab tap resets the countdown and opens SetPrice with the head request. With an
			// empty queue, get(0) throws and the view falls back to idle.
			timeNum = 10;
			try {
				Intent intent1 = new Intent();
				intent1.setClass(getApplicationContext(), SetPrice.class);

				Bundle mbuBundle = new Bundle();
				mbuBundle.putSerializable("mode", AppContext.mPushList.get(0));

				intent1.putExtras(mbuBundle);
				startActivity(intent1);
			} catch (Exception e) {
				ViewModeOne();
			}
			// 剔除信息
			if (AppContext.mPushList.size() > 0) {
				// The grabbed request leaves the queue whether or not SetPrice opened.
				AppContext.mPushList.remove(0);
			}
			if (AppContext.mPushList.size() <= 0) {
				ViewModeOne();
			} else {
				ViewModeTwo();
			}
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			if (timer != null) {
				timer.cancel();
			}
			// Builds a fresh unscheduled task so the next ViewModeThree has one ready.
			mTime();
			break;

		case R.id.frameLayout1:// 点击预约单数 ，进入抢单界面
			Intent intent4 = new Intent();
			intent4.setClass(getApplicationContext(), MyOrders.class);
			intent4.putExtra("value", 2);
			startActivity(intent4);

			break;
		default:
			break;
		}
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

	}

	// 检测登录
	public boolean checkLogin() {
		// An empty user key counts as logged out: close the socket, open Login with code 1000 plus
		// one, leave ehList, and finish every activity.
		boolean loggedIn = false;
		if (AppContext.getUserKey().equals("")) {
			if (AppContext.mSocket != null) {
				AppContext.mSocket.close();

			}
			Intent intent = new Intent(mContext, Login.class);
			intent.putExtra("exit", 1001);
			startActivity(intent);
			finish();
			MySocket.ehList.remove(this);
			AppManager.getAppManager().finishAllActivity();
		} else {
			loggedIn = true;
		}
		return loggedIn;
	}

	/*
	 * 设置接单模式
	 */
	private void setdriverreceivemessagetype(final int num) {
		// A refused or failed change puts the mode back, so the next tap asks for the next one.
		final int last = messageType;
		NetManager.JSONObserver changeMessagetype = new NetManager.JSONObserver() {

			public void onstart() {
			}

			@Override
			public void success(String content) {

			}

			@Override
			public void success(JSONObject object) {
				ReturnMode Model = MyData.getPerson(
						object.toString(), ReturnMode.class);
				if (Model.getSuccess()) {
					model.setText(UtilTypes.getReceiveMessageType(messageType, mContext,
							num));
				} else {
					messageType = last;
				}
			}

			@Override
			public void failure(String error) {
				messageType = last;
				toast.toastShort(getApplicationContext(), error);
			}
		};

		NetManager netManager = new NetManager();

		ParamRequest param = new ParamRequest();
		// messageType is advanced before the request is sent; the observer above restores last on
		// refusal or failure. Example: 1 → 2, 2 → 3, 3 → 1.
		messageType++;
		messageType = msgtype[(messageType % 3)];

		String data = DriverConnect.getsetdriverreceivemessagetype(
				PreferencesUtils.getStringPreference(getApplicationContext(),
						"mUserKey", null), PreferencesUtils.getIntPreference(
						getApplicationContext(), "mUserId", 0), messageType);
		String action = "setdriverreceivemessagetype";
		String timestamp = TimeUtils.getFormateDateSimple();

		param.add("data", data);
		param.add("timestamp", timestamp);
		param.add("action", action);
		param.add("sign",
				ParamRequest.encryption(data + action
						+ "102" + "1.0" + timestamp));

		netManager.post(getApplicationContext(), null, param, changeMessagetype);

	}

	/*
	 * 设置当日状态
	 */
	private void updatedriverstate() {
		// A refused or failed toggle puts the state back, so the next tap asks for the other one.
		final int last = userState;
		NetManager.JSONObserver updatedriverstate = new NetManager.JSONObserver() {
			public void onstart() {
				// 上下班开关，停止播放
				AppContext.isPaly = false;
				AppContext.isLoading = false;

			}

			@Override
			public void success(String content) {

			}

			@Override
			public void success(JSONObject object) {
				ReturnMode Model = MyData.getPerson(
						object.toString(), ReturnMode.class);
				// userState already holds the requested value here; going off duty stops speech,
				// cancels the countdown, empties the queue and shows the idle view.
				if (Model.getSuccess()) {
					over.setText(UtilTypes.getUserState(userState));
					if (userState == 2) {
						UIHelper.playWav(mContext, 3);
						spaek.mstop();
						// 下班
						try {
							mTimerTask.cancel();
							// Throws when no countdown was ever started; the null-checked cancels
							// below repeat the work, which is harmless because cancel can be
							// called more than once.
							timer.cancel();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						if (mTimerTask != null) {
							mTimerTask.cancel();
						}
						if (timer != null) {
							timer.cancel();
						}
						// Leaves a new unscheduled task ready for the next countdown.
						mTime();
						if (AppContext.mPushList.size() > 0) {
							AppContext.mPushList = null;
							AppContext.mPushList = new ArrayList<PushMode>();
						}
						// 修改界面,恢复上班界面
						ViewModeOne();
						over.setTextColor(getResources().getColor(
								R.color.text_gray));
					} else {
						// Going on duty plays sound 6 and colors the button red.
						UIHelper.playWav(mContext, 6);
						over.setTextColor(getResources().getColor(
								R.color.text_red));
					}

				} else {
					userState = last;
				}
			}

			@Override
			public void failure(String error) {
				userState = last;
				toast.toastShort(getApplicationContext(), error);
			}
		};

		NetManager netManager = new NetManager();

		ParamRequest param = new ParamRequest();

		userState++;
		// Example: on duty (1) sends 2, and off duty (2) sends 1; a refused or failed reply
		// restores last.
		userState = state[(userState % 2)];
		String data = DriverConnect.getupdatedriverstate(
				PreferencesUtils.getStringPreference(getApplicationContext(),
						"mUserKey", null), PreferencesUtils.getIntPreference(
						getApplicationContext(), "mUserId", 0), userState);
		String action = "updatedriverstate";
		String timestamp = TimeUtils.getFormateDateSimple();

		param.add("data", data);
		param.add("timestamp", timestamp);
		param.add("action", action);
		param.add("sign",
				ParamRequest.encryption(data + action
						+ "102" + "1.0" + timestamp));

		netManager.post(getApplicationContext(), null, param, updatedriverstate);
	}

	public void translate() {
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		// A horizontal slide from the full display width to 0 over 50 ms.
		TranslateAnimation am = new TranslateAnimation(width, 0, 0, 0);
		am.setDuration(50);
	}

	// 界面加载 ：加载普通首页
	public void ViewModeOne() {
		// Idle view: clears the speech and countdown flags so the next push can be announced,
		// restores the home background, and hides the reservation badge.
		AppContext.isPaly = false;
		AppContext.isLoading = false;
		bottomScreen.setBackgroundResource(R.color.rice_transparent);
		homePage.setBackgroundResource(R.drawable.homepage_image1080);
		homePageOne.setVisibility(visible);
		mOrderCountly.setVisibility(gone);
	}

	// 界面加载 ：这几进入到抢单界面；推送
	public void ViewModeTwo() {

	}



	/**
	 * 重新开始倒计时
	 */
	private void initTimeTask() {
		// timeNum differs from 10 only after a countdown has ticked, so this cancels that
		// countdown and resets the value; an untouched countdown is left alone.
		if (timeNum != 10) {

			try {
				if (mTimerTask != null) {
					mTimerTask.cancel();
				}
				if (timer != null) {
					timer.cancel();
				}
				timeNum = 10;
				mTime();
			} catch (Exception e) {
				mTime();
			}
		}
	}

	// 界面加载 ：倒计时
	public void ViewModeThree() {
		// Moves the screen into countdown mode: shows the grab button and hides the ready and
		// reservation views.
		initTimeTask();
		ready.setVisibility(gone);
		mOrderCountly.setVisibility(gone);
		mOrderCountFy.setVisibility(gone);
		getOrder.setVisibility(visible);
		timer = new Timer();
		// A fresh task is built right before scheduling. It first fires at once and then every
		// 1000 ms, so the full countdown runs about 12 seconds.
		mTime();
		timer.schedule(mTimerTask, 0, 1000);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Later announcements see iSmHome false and post code 1.
		iSmHome=false;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppContext.getUserKey().equals("")) {

			if (null != AppContext.mSocket) {
				AppContext.mSocket.close();
			}
			Intent intent = new Intent(mContext, Login.class);
			intent.putExtra("exit", 1001);
			startActivity(intent);
			finish();
			AppManager.getAppManager().finishAllActivity();
		} else {
			// Stops the quote dialog's speech unless the dialog is still open, where a grab may be
			// in progress.
			try {
				/* 已开始抢单 */
				if (mQuoteDialog.isShowing()) {
				}else {
					 mQuoteDialog.mSpeechSynthesizers.mstop();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// 手动设置
			AppContext.isSuccess = false;
			SetPrice.iSetPrice = false;
			// 统计时长
			MobclickAgent.onPageStart("HomePageOne"); // 统计页面
			MobclickAgent.onResume(this); // 统计时长
			// 全局语音播放
			iSmHome = true;
			if (null ==AppContext.mSocket) {
				AppContext.mSocket = new MySocket();
			}
			// 客户端退到后台。收到推送消息，进行抢单播报
			if (AppContext.mPushList.size() > 0) {
				if (!AppContext.isPaly && !AppContext.isLoading) {
					ViewModeTwo();
					spaek.mSpeak(AppContext.mPushList.get(0));
				}
			}else{
				ViewModeOne();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// HOME is not handled, so handled stays false.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			// 按下Home键的处理
			// 可以不管
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 按下手机自带的返回键
			if (mQuoteDialog.isShowing()) {
				AppContext.isLoading = false;
				AppContext.isPaly = false;
				mQuoteDialog.dismiss();
				// 并把语音播报取消
				mQuoteDialog.mSpeechSynthesizers.mstop();
				mQuoteDialog.clearOrder();
			} else {
				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				builder.setMessage("确定要退出？");
				builder.setTitle("提醒！");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirmed exit: stop the service, finish, remove the location
								// entry, and end the process.
								AppManager.getAppManager().AppExit(mContext);
								Intent i = new Intent(mContext,
										PinCheService.class);
								stopService(i);
								finish();
								AppContext.aMapLocation.remove();
								System.exit(0);
								homepageone=null;
								try {
									AppContext.mSocket.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				builder.create().show();
			}
			// Back is always consumed here, so the system never finishes the activity by itself.
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;

	}


	

	/*
	 * 接收消息
	 */
	@Override
	public void onMessage(int msgcode, ReturnMode message) {

		// Forwards the socket callback to mHandler, so the handling always runs on the main thread
		// whatever thread calls this.
		Message connect = Message.obtain();
		connect.what = msgcode;
		connect.obj = message;
		if (mHandler != null) {
			mHandler.sendMessage(connect);
		}

	}

	/**
	 * 网络
	 * 
	 * @param isNetConnected
	 */
	@Override
	public void onNetChange(boolean isNetConnected) {
		// Sent with code 0 and the connection flag as obj; it takes effect only if one of
		// mHandler's case codes equals 0.
		Message connect = Message.obtain();
		connect.what = 0;
		connect.obj = isNetConnected;
		if (mHandler != null)
			mHandler.sendMessage(connect);
	}
}
