/*
 * Runs the driver's screen after an order is taken, until the passenger boards or the order is
 * closed. It shows a map with driver and passenger markers, the order details, playback of a voice
 * destination, and buttons to call, cancel, navigate and confirm boarding. The intent carries
 * either an Order (extra "value" 1) or a CheckDriver, and that choice sets the passenger
 * coordinates and the order id used by every later step. Requests go out over the shared
 * AppContext.mSocket, and replies come back through mHandlerMessage, which redraws the map or
 * finishes the screen. While iSPassenget is true, a self-rescheduling runnable sends the driver's
 * position every 15 s.
 */
package com.example.lanrono_driver.activity;

import Util.DownLoadVoice;
import Util.ParamRequest;
import Util.UPlayer;
import Util.toast;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.adapter.CustomDialog;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.AppManager;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.Location;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.model.CheckDriver;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ImageUtils;
import com.lanrono.driver.util.TimeUtils;
import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.example.lanrono.driver.Entity.Order;
import com.example.lanrono_driver.R;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 到达地点界面
 */
public class GetCaseSuccess extends BaseActivity implements View.OnClickListener,
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {

	/**
	 * Sound id passed to UIHelper.playWav when the passenger confirms boarding; the close-order
	 * case passes 2 instead.
	 */
	public static final int ORDER = 1;
	public RelativeLayout mBack; // 返回
	private TextView mOrdeState, mOrdeTime, mUserPhone, mStartFrome, mEndFrome; // 显示控件

	private String mOrderId;
	private Intent mIntent;
	private Context mContext;
	LinearLayout voice;
	private ImageView mNaviImage;// 地图导航
	private Button mGotOn;// 上车
	private LinearLayout mOrderTIme;
	private LinearLayout mEndRelatlayot;
	private LinearLayout mVoiceRelatlayot;
	private TextView cancel;
	private RelativeLayout call;
	private Order mOrder; // 当前订单
	public CheckDriver mCheckDrier;
	/**
	 * While true, mUpPassenget posts itself again every 15 s. It is set false when boarding or
	 * closing is handled, and in onDestroy.
	 */
	public boolean iSPassenget = true;
	/** 地图界面 开始 ***/
	public MapView mMapView;
	public AMap mAMap;// 高德地图
	public AMapNavi mAMapNavi;
	private RouteOverLay mRouteOverLay;
	/**
	 * Passenger coordinates as strings, taken from the intent and later replaced by
	 * COORDINATEEXCHANGE replies. Each use parses them with Double.valueOf, so a non-numeric value
	 * throws NumberFormatException.
	 */
	private String mChengkeLat, mChengkeLng;
	private String mChengkeOrderid;
	/**
	 * 1 means the intent holds an Order under "mode"; any other value means a CheckDriver under
	 * "modedriver". Every branch that reads order fields tests this.
	 */
	private int type;
	private TextView voice_ico;
	/**
	 * Three speaker frames for the playback animation; iconFrame counts the ticks since playVoice
	 * began and picks a frame modulo 3.
	 */
	private int[] voicedrable;
	private int iconFrame;
	private Handler handler;
	private UPlayer player;
	/**
	 * Playback worker; the animation handler interrupts it once the last tick arrives.
	 */
	private Thread voiceThread;

	/**
	 * 处理接收的信息
	 */
	private Handler mHandlerMessage = new Handler() {

		// Installed as mConnectHandler in onCreate, so socket replies for this screen arrive here
		// on the main thread, keyed by msg.what.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what of 404 is treated as a timeout: the progress dialog is dismissed, the shared
			// socket closed and a retry message shown.
			if (msg.what == 404) {
				try {
					cancelDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (AppContext.mSocket != null) {
					AppContext.mSocket.close();
				}
				AppContext.Toast(mContext, "网络连接超时请稍后重试！");
			} else {
				switch (msg.what) {
				case 0:

					// obj holds the network state as a Boolean. When connected, a one-shot
					// Location request is started; its callback stores the fix in
					// MySocket.mLat/mLng and AppContext, then redraws. Fixes with latitude 1 or
					// below are ignored.
					boolean isNetConnected = (Boolean) msg.obj;
					if (isNetConnected) {
						Location.MyLocation locationCallback = new Location.MyLocation() {

							@Override
							public void navipath(AMapNaviPath naviPath) {

							}

							@Override
							public void location(AMapLocation amapLocation) {
								AppCofig.info(TAG, amapLocation.toString());
								if (amapLocation.getLatitude() > 1) {
									MySocket.mLat = amapLocation.getLatitude()
											+ "";
									MySocket.mLng = amapLocation.getLongitude()
											+ "";
									AppContext.mAmapLocation = amapLocation;
									AppCofig.info(TAG, "The successful positioning");
									mUpdataMap();
								}
							}

							@Override
							public void error(String msg) {

							}
						};
						new Location(mContext, locationCallback, -1);
					}
					break;
				// Coordinates for other orders are ignored: the passenger position and map change
				// only when orderId equals mOrderId. An empty data map is skipped.
				case MySocket.COORDINATEEXCHANGE:// 教练接到订单查询坐标返回
					ReturnMode mReturn = (ReturnMode) msg.obj;
					Map<String, Object> mcoordin = JSON
							.parseObject(mReturn.getData().toString());
					if (mcoordin.size() > 0) {
						mChengkeOrderid = mcoordin.get("orderId").toString();
						if (mChengkeOrderid.equals(mOrderId)) {
							mChengkeLat = mcoordin.get("lat").toString();
							mChengkeLng = mcoordin.get("lng").toString();
							mUpdataMap();
						}
					}
					break;
				// Reply to the boarding confirmation. The sound and toast fire only for this order
				// with userType 2. On success or failure alike, the home page is refreshed, the
				// screen finishes and the upload loop stops.
				case MySocket.CHECKONTHEBUS:
					mReturn = (ReturnMode) msg.obj;
					cancelDialog();

					Map<String, Object> mcheckbus = JSON.parseObject(mReturn
							.getData().toString());
					if (mReturn.getSuccess()) {
						if (UIHelper.getMyOrder(mReturn.getData().toString())
								.equals(mOrderId)
								&& Integer.valueOf(
										mcheckbus.get("userType").toString())
										.intValue() == 2) {
							UIHelper.playWav(mContext, ORDER);
							AppContext.Toast(mContext, "乘客点击了上车");
						}
					} else {
						AppContext.Toast(mContext, mReturn.getMsg());
					}
					// Wrapped so that a failing home-page refresh still lets the screen finish
					// below.
					try {
						HomePageOne.homepageone.init(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					finish();
					iSPassenget = false;

					break;
				// Same pattern as CHECKONTHEBUS, for a closed order, with sound 2.
				case MySocket.CloseOrder: // 关闭订单
					mReturn = (ReturnMode) msg.obj;
					cancelDialog();
					Map<String, Object> closeorder = JSON.parseObject(mReturn
							.getData().toString());
					if (mReturn.getSuccess()) {
						if (UIHelper.getMyOrder(mReturn.getData().toString())
								.equals(mOrderId)
								&& Integer.valueOf(
										closeorder.get("userType").toString())
										.intValue() == 2) {
							UIHelper.playWav(mContext, 2);
							AppContext.Toast(mContext, "乘客关闭了订单");
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}
					} else {
						AppContext.Toast(mContext, mReturn.getMsg());
					}
					try {
						HomePageOne.homepageone.init(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					finish();
					iSPassenget = false;
					break;
				// Reply to the GetOrderState request sent under MESSAGE_GETBAYKEY. States 2
				// (boarded) and 4 (closed) finish the screen, with a toast only when userType is
				// 2. Other states leave it open, and iSPassenget is left for onDestroy to clear.
				case MySocket.GETORDERSTATE: // 主动请求订单状态
					mReturn = (ReturnMode) msg.obj;
					Map<String, Object> mstate = JSON.parseObject(mReturn
							.getData().toString());
					int mState = Integer.valueOf(mstate.get("state").toString());
					int userType = Integer.valueOf(mstate.get("userType")
							.toString());
					switch (mState) {
					case 2:// 乘客行程确认同意
						if (userType == 2) {
							AppContext.Toast(mContext, "乘客已经点击上车");
						}
						finish();
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						break;
					case 4:// 乘客关闭订单

						if (userType == 2) {
							AppContext.Toast(mContext, "乘客已经关闭订单");
						}
						finish();
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						break;

					default:
						break;
					}
					break;
				// A failed reply returns with no request. On success, the order state for mOrderId
				// is requested, and its answer arrives under GETORDERSTATE.
				case MySocket.MESSAGE_GETBAYKEY: // 白天 司机接单的时候
					mReturn = (ReturnMode) msg.obj;
					if (!mReturn.getSuccess())
						return;
					if (AppContext.mSocket != null) {
						AppCofig.debug(TAG, "地图界面");
						AppContext.mSocket.send(MyData.GetOrderState(
								AppContext.getUserid(), 1, mOrderId));
					}
					break;
				default:
					break;
				}
			}
		}

	};
	protected String TAG = "GetCaseSuccess";
	/**
	 * One-shot send of the driver's coordinates and straight-line distance to the passenger for
	 * mOrderId. The passenger coordinates are parsed before sending, so bad values skip the send.
	 * When no socket exists, a new MySocket is made instead and nothing is sent.
	 */
	public Runnable mUpLoatPassenget = new Runnable() {
		@Override
		public void run() {

			try {
				try
				{
					Log.d(TAG, "Is time to upload coordinates");
					String passengerId = null;
					Double passengerLat = Double.valueOf(mChengkeLat);
					Double passengerLng = Double.valueOf(mChengkeLng);

					if (type == 1) {
						passengerId = mOrder.getPassengerId();
					} else {
						passengerId = mCheckDrier.getPassengerId();
					}
					// 返回距离 米
					LatLng passengerLatLng = new LatLng(passengerLat, passengerLng);
					if (AppContext.mSocket != null) {
						AppContext.mSocket.send(MyData.coordinateexchange(
								AppContext.getUserKey(), passengerId, 2,
								AppContext.getUserid(), MySocket.mLng,
								MySocket.mLat, MySocket.getLength(passengerLatLng), 1,
								mOrderId));
					} else {
						if (AppContext.mSocket != null) {
							AppContext.mSocket.close();
						}
						AppContext.mSocket = new MySocket();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Same send as mUpLoatPassenget, but the runnable then posts itself on mHandlerMessage every
	 * 15000 ms while iSPassenget is true, so each run happens on the main thread.
	 */
	public Runnable mUpPassenget = new Runnable() {
		@Override
		public void run() {
			try {
				try
				{
					Log.d(TAG, "Is time to upload coordinates");
					String passengerId = null;
					Double passengerLat = Double.valueOf(mChengkeLat);
					Double passengerLng = Double.valueOf(mChengkeLng);

					if (type == 1) {
						passengerId = mOrder.getPassengerId();
					} else {
						passengerId = mCheckDrier.getPassengerId();
					}
					// 返回距离 米
					LatLng passengerLatLng = new LatLng(passengerLat, passengerLng);
					if (AppContext.mSocket != null) {
						AppContext.mSocket.send(MyData.coordinateexchange(
								AppContext.getUserKey(), passengerId, 2,
								AppContext.getUserid(), MySocket.mLng,
								MySocket.mLat, MySocket.getLength(passengerLatLng), 1,
								mOrderId));
					} else {
						if (AppContext.mSocket != null) {
							AppContext.mSocket.close();
						}
						AppContext.mSocket = new MySocket();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (iSPassenget) {
				mHandlerMessage.postDelayed(mUpPassenget, 15000);
			} else {
				mHandlerMessage.removeCallbacks(mUpPassenget);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. mConnectHandler is set first so replies reach this screen. type is
		// read before initView uses it. mMapView.onCreate runs after initView finds the view and
		// before initMapView asks it for the map.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getcase_success);
		// 初始化组件
		mIntent = getIntent();
		mConnectHandler = mHandlerMessage;
		mContext = this;
		iSPassenget = true;
		type = mIntent.getIntExtra("value", 0);

		// isSuccess keeps only one of these screens open. A second launch finishes at once and
		// refreshes the home page. The flag is set true here and in onResume, and reset in the
		// open screen's onDestroy.
		if (AppContext.isSuccess) {
			finish();
			HomePageOne.homepageone.init(1);
		} else {
			AppContext.isSuccess = true;
			initView();
			mMapView.onCreate(savedInstanceState);// 此方法必须重写
			initMapView();
		}

	}

	/**
	 * Reads the order from the intent, fills the views and picks a text or voice destination. It
	 * then starts the voice download and the coordinate uploads. A missing CheckDriver returns
	 * early, before any listeners or uploads are set up.
	 */
	private void initView() {

		cancel = (TextView) findViewById(R.id.cancel);

		mBack = (RelativeLayout) findViewById(R.id.getcase_back_ry); // 返回按钮
		mNaviImage = (ImageView) findViewById(R.id.map_navigation_img); // 导航
		mNaviImage.setOnClickListener(this);

		mOrdeState = (TextView) findViewById(R.id.getcase_addend_state_tv); // 到达没有去的状态

		mOrdeTime = (TextView) findViewById(R.id.getcase_order_time_tv); // 预约的时间

		mOrderTIme = (LinearLayout) findViewById(R.id.getcase_orde_time_ly); // 预约时间组

		mUserPhone = (TextView) findViewById(R.id.getcase_succsee_phone_tv); // 打电话给客户

		mStartFrome = (TextView) findViewById(R.id.getcase_succsee_start_tv);

		mEndFrome = (TextView) findViewById(R.id.getcase_succsee_end_tv);

		mEndRelatlayot = (LinearLayout) findViewById(R.id.end_lng);

		mVoiceRelatlayot = (LinearLayout) findViewById(R.id.end_voice_ry);

		/** 地图界面 开始 ***/
		mMapView = (MapView) findViewById(R.id.simple_route_map);
		/** 地图结束 */

		mGotOn = (Button) findViewById(R.id.got_on);

		// 获取传过来的订单信息

		if (type == 1) {
			mOrder = (Order) getIntent().getSerializableExtra("mode");
			Log.e(TAG, mOrder.toString());
			mChengkeLat = mOrder.getLat();
			mChengkeLng = mOrder.getLng();

			mStartFrome.setText(mOrder.getStartAddress());
			mEndFrome.setText(mOrder.getEndAddress());
			// For an Order, a non-empty voice file selects the voice row. For a CheckDriver, an
			// end address containing "http" does, since that address then holds the recording's
			// URL.
			if (!mOrder.getVoiceFile().equals("")) {// 判断是文字还是语音

				mEndRelatlayot.setVisibility(View.GONE);
				mVoiceRelatlayot.setVisibility(View.VISIBLE);
			} else {
				mEndRelatlayot.setVisibility(View.VISIBLE);
				mVoiceRelatlayot.setVisibility(View.GONE);
			}
		} else {
			mCheckDrier = (CheckDriver) getIntent()
					.getSerializableExtra("modedriver");
			if (mCheckDrier == null) {
				return;
			}
			mChengkeLat = mCheckDrier.getLat();
			mChengkeLng = mCheckDrier.getLng();

			mStartFrome.setText(mCheckDrier.getStartAddress());
			mEndFrome.setText(mCheckDrier.getEndAddress());
			if (mCheckDrier.getEndAddress().indexOf("http") >= 0) {
				mEndRelatlayot.setVisibility(View.GONE);
				mVoiceRelatlayot.setVisibility(View.VISIBLE);
			} else {
				mEndRelatlayot.setVisibility(View.VISIBLE);
				mVoiceRelatlayot.setVisibility(View.GONE);
			}
		}
		// Demand type 1 hides the appointment time, the state label and the back button; any other
		// type shows them.
		mOrderTIme
				.setVisibility((type == 1 ? mOrder.getDemandType()
						: mCheckDrier.getDemandType()) == 1 ? View.GONE
						: View.VISIBLE);
		mOrdeState
				.setVisibility((type == 1 ? mOrder.getDemandType()
						: mCheckDrier.getDemandType()) == 1 ? View.GONE
						: View.VISIBLE);
		try {

			mOrdeTime
					.setText(type == 1 ? mOrder.getStartTime() : mCheckDrier
							.getStartTime());
		} catch (Exception e) {
			mOrdeTime.setText("");
		}

		mBack.setVisibility((type == 1 ? mOrder.getDemandType() : mCheckDrier
				.getDemandType()) == 1 ? View.GONE : View.VISIBLE);

		// Kept as a string because replies are matched against it with equals.
		mOrderId = (type == 1 ? mOrder.getID() : mCheckDrier.getOrderId())
				+ "";
		NaviLatLng mNaviLatlng = new NaviLatLng(
				Double.valueOf(mChengkeLat).doubleValue(),
				Double.valueOf(mChengkeLng).doubleValue());

		voice = (LinearLayout) findViewById(R.id.voice);
		call = (RelativeLayout) findViewById(R.id.call);
		voice_ico = (TextView) findViewById(R.id.voice_ico);

		call.setOnClickListener(this);
		voice.setOnClickListener(this);
		cancel.setOnClickListener(this);
		mUserPhone.setOnClickListener(this);
		mGotOn.setOnClickListener(this);
		voicedrable = new int[3];
		voicedrable[0] = R.drawable.laba_1;
		voicedrable[1] = R.drawable.laba_2;
		voicedrable[2] = R.drawable.laba;

		// Each tick shows frame iconFrame % 3, then counts it. When the count reaches player.time
		// / 3, the static icon returns, the worker is interrupted, the player stops and the button
		// is enabled again. For example, with time 30 the worker sends 10 ticks 300 ms apart, and
		// the tenth one ends playback.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				voice_ico.setBackgroundResource(voicedrable[iconFrame % 3]);

				iconFrame++;
				if (iconFrame == player.time / 3) {
					voice_ico.setBackgroundResource(voicedrable[2]);
					voiceThread.interrupt();
					player.stop();
					voice.setEnabled(true);
				}
			}

		};

		// Downloads the recording off the main thread, and only when the path is non-empty and
		// contains "http". The file is named by the URL's md5, the same name playVoice builds.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					try {
						// 判断订单，并获取语音地址
						String filepath = type == 1 ? mOrder.getVoiceFile()
								: mCheckDrier.getEndAddress();
						if (!filepath.equals("")) {
							if (filepath.indexOf("http") >= 0)
								download(type == 1 ? mOrder.getVoiceFile()
										: mCheckDrier.getEndAddress()); // 下载语音
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();

		// The first periodic send is posted 15 s out; these threads send once at once.
		new Thread(mUpLoatPassenget).start();
		new Thread(mUpLoatPassenget).start();
		mHandlerMessage.postDelayed(mUpPassenget, 15000);

	}

	/**
	 * 监测是否安装
	 * 
	 * @param packageName
	 *            包名
	 * @return true 安装 false 未安装
	 */
	private boolean isInstallByread(String packageName) {
		// True only when File.exists sees the package's data directory; the navigation button uses
		// this to choose an app.
		return new File("/data/data/" + packageName).exists();
	}

	/**
	 * 初始化地图
	 */
	private void initMapView() {
		// The navigation listener draws computed routes. The camera is centred on the passenger at
		// zoom 18. This activity supplies the info window, and mUpdataMap draws the markers if a
		// location is already known.
		mAMap = mMapView.getMap();
		mRouteOverLay = new RouteOverLay(mAMap, null, mContext);
		mAMapNavi = AMapNavi.getInstance(mContext);
		mAMapNavi.setAMapNaviListener(mAmpNaviList);

		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double
				.valueOf(mChengkeLat).doubleValue(), Double.valueOf(
				mChengkeLng).doubleValue()), 18));

		mAMap.setMyLocationEnabled(true);// 设置显示的动作
		mAMap.setMyLocationType(1);
		mAMap.setOnInfoWindowClickListener(this);// 设置marker的点击事件
		mAMap.setInfoWindowAdapter(this);// 设置marker显示内容的布局
		mUpdataMap();
	}

	public void mUpdataMap() {
		// 刷新地图上的显示
		try {
			// Nothing is drawn until a fix with longitude 1 or above is stored; case 0 and
			// COORDINATEEXCHANGE call this again later.
			if (AppContext.mAmapLocation == null)
				return;
			if (AppContext.mAmapLocation.getLongitude() < 1)
				return;
			Log.d(TAG, "Walking routes are calculation");
			// The map is cleared first so the markers do not pile up across refreshes.
			mAMap.clear();

			LatLng latLng = new LatLng(Double.valueOf(MySocket.mLat), Double
					.valueOf(MySocket.mLng));
			LatLng carLng = new LatLng(Double.valueOf(mChengkeLat), Double
					.valueOf(mChengkeLng));
			AppCofig.error(TAG, latLng.toString());
			AppCofig.error(TAG, carLng.toString());
			Bitmap mbitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.mappeople_icon);

			Bitmap mcBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.mapcar_icon);

			mbitmap = ImageUtils.zoomBitmap(mbitmap,
					UIHelper.dip2px(30, mContext),
					UIHelper.dip2px(36, mContext));
			// The passenger marker uses the people icon, scaled to 30 by 36 dp, and the driver
			// marker the car icon. Showing the passenger's info window calls getInfoWindow for the
			// distance text.
			Marker marker = mAMap.addMarker(new MarkerOptions()
					.position(carLng)
					.title("")
					.icon(BitmapDescriptorFactory.fromBitmap(mbitmap))
					.perspective(true).draggable(true));

			mAMap.addMarker(new MarkerOptions().position(latLng)
					.title("")
					.icon(BitmapDescriptorFactory.fromBitmap(mcBitmap))
					.perspective(true).draggable(true));
			marker.showInfoWindow();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view's state is saved along with the activity's state.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		// The flag is set again on resume, so a return to this screen keeps it claimed.
		AppContext.isSuccess = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 销毁 Activity
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A duplicate screen that finished in onCreate has a null mAMap, so this block throws and
		// the empty catch skips the map teardown.
		try {
			mAMap.clear();
			mAMap = null;
			mAMapNavi.destroy();
			mMapView.onDestroy();// 销毁地图
		} catch (Exception e) {
		}
		// Stops the 15 s loop; clearing iSPassenget also stops a run already in progress from
		// posting itself again.
		mHandlerMessage.removeCallbacks(mUpPassenget);
		iSPassenget = false;
		// Only the open screen has a map; a duplicate that finished at once leaves the flag set.
		if (mMapView != null) {
			AppContext.isSuccess = false;
		}
		AppManager.getAppManager().finishActivity(this);
		// Drops this activity from the app manager and from the MySocket.ehList listeners.
		MySocket.ehList.remove(this);
	}
	

	@Override
	public void onClick(View v) {
		// Dispatches clicks on cancel, voice, navigate, phone and boarding.
		switch (v.getId()) {
		// After confirmation, a progress dialog and the timeout process start, and closeorder is
		// sent for this order. The reply arrives in the CloseOrder case, which finishes the
		// screen.
		case R.id.cancel: // 取消 白天的情况下
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			builder.setMessage("是否确认取消订单?");
			builder.setTitle("提醒！");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (AppContext.mSocket != null) {
								showDialog(mContext, "正在取消订单");
								mLoginOutTimeProcess.start();
								AppContext.mSocket.send(MyData.closeorder(AppContext
										.getUserKey(), type == 1 ? mOrder
										.getID() + "" : mCheckDrier.getOrderId(),
										AppContext.getUserid(), 1).trim());
							} else {
								if (AppContext.mSocket != null) {
									AppContext.mSocket.close();
								}
								AppContext.mSocket = new MySocket();
								AppContext.Toast(mContext, "网络连接失败请稍候重试");
							}
							dialog.cancel();
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		case R.id.voice: // 播放语音
			playVoice();
			break;

		// Prefers the AMap app, then the Baidu map client, and otherwise opens a web route in the
		// browser, each time to the passenger position.
		case R.id.map_navigation_img: // 导航 (开启百度地图和手机地图)

			if (isInstallByread("com.autonavi.minimap")) {// 这里是高德地图要用的
				try {

					Intent gaode = new Intent("android.intent.action.VIEW");
					String navistr = "androidamap://navi?sourceApplication=amap&poiname=fangheng&poiid=BGVIS&lat=%s&lon=%s&dev=1&style=2&";
					// The two %s are filled with the passenger latitude, then the longitude.
					navistr = String.format(navistr, mChengkeLat, mChengkeLng);
					Log.v(TAG, navistr);
					gaode.setData(Uri.parse(navistr));
					gaode.setPackage("com.autonavi.minimap");
					startActivity(gaode);

				} catch (Exception e1) {
					AppContext.Toast(mContext, "好像遇到了问题");
				}

			} else {
				try {

					String baidumap = "intent://map/direction?origin=latlng:%s,%s|name:司机位置&destination=latlng:%s,%s|name:乘客位置&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";

					if (isInstallByread("com.baidu.BaiduMap")) {

						try {
							// bd_encrypt returns {lat, lon}, matching the latlng:%s,%s order of
							// origin and destination in the template.
							Double[] mstart = bd_encrypt(Double.valueOf(MySocket.mLat),
									Double.valueOf(MySocket.mLng));
							Double[] mend = bd_encrypt(Double.valueOf(mChengkeLat),
									Double.valueOf(mChengkeLng));

							String baidu = String.format(baidumap, mstart[0], mstart[1],
									mend[0], mend[1]);
							Log.e(TAG, baidu);
							// Intent.getIntent parses the intent: URI; a malformed one throws
							// URISyntaxException, caught below.
							Intent intent = Intent.getIntent(baidu);
							startActivity(intent);

						} catch (NumberFormatException e1) {
							AppContext.Toast(mContext, "好像遇到了问题");
						}

						Log.e("GasStation", "百度地图客户端已经安装");
					} else {// 跳转到网页
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						String mapurl = "http://mo.amap.com/?from=%s,%s(我的位置)&to=%s,%s(乘客位置)&type=0&opt=1&dev=1";

						// The web route uses the raw coordinates, without bd_encrypt.
						Uri content_url = Uri.parse(String.format(mapurl,
								MySocket.mLat, MySocket.mLng, mChengkeLat, mChengkeLng));
						intent.setData(content_url);
						startActivity(intent);
						AppContext.Toast(mContext, "本机没有地图应用请安装");
					}
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}

			}

			break;
		/**
		 * 
		 * 打电话给对方
		 */
		case R.id.getcase_succsee_phone_tv:
			// Posts an updateorderresponse request, then opens the dialer with the passenger's
			// number. The dialer starts right after post returns, and the observer only logs the
			// reply.
			ParamRequest param = new ParamRequest();
			String data = DriverConnect.updateorderresponse(
					AppContext.getUserKey(), mOrderId);
			param.add("data", data);
			param.add("action", "updateorderresponse");
			String time = TimeUtils.getFormateDateSimple();
			param.add("timestamp", time);
			// The signature covers the action, data, "1.0", "102", the timestamp and a key, joined
			// in that order; a change to any part or to the order changes it.
			param.add(
					"sign",
					ParamRequest
							.encryption(new StringBuilder("updateorderresponse")
									.append(data)
									.append("1.0")
									.append("102")
									.append(time)
									.append("YOUR_SIGN_KEY")
									.toString()));
			NetManager.getInstance().post(mContext, null, param,
					mGetCaseSucess);
			Uri telUri = Uri.parse("tel:"
					+ (type == 1 ? mOrder.getPassengerMobile() : mCheckDrier
							.getMobile()));
			Intent intentphone = new Intent(Intent.ACTION_DIAL, telUri);
			startActivity(intentphone);

			break;
		// After confirmation, checkonthebus is sent for this order; the reply is handled in the
		// CHECKONTHEBUS case, which finishes the screen.
		case R.id.got_on: // 确定上车

			CustomDialog.Builder goton = new CustomDialog.Builder(mContext);
			goton.setMessage("确定乘客是否上车?");
			goton.setTitle("提醒！");
			goton.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							if (AppContext.mSocket != null) {
								showDialog(mContext, "正在确认订单!");
								mLoginOutTimeProcess.start();
								AppContext.mSocket.send(MyData.checkonthebus(AppContext
										.getUserKey(), type == 1 ? mOrder.getID()
										+ "" : mCheckDrier.getOrderId(),
										AppContext.getUserid(), 1));
							} else {
								if (AppContext.mSocket != null) {
									AppContext.mSocket.close();
								}
								AppContext.mSocket = new MySocket();
								AppContext.Toast(mContext, "网络连接失败请稍候重试");
							}

						}
					});
			goton.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			goton.create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 转换为百度地图坐标
	 * 
	 * @return { 纬度, 经度 }
	 */
	Double[] bd_encrypt(double gg_lat, double gg_lon) {
		// Treats (lon, lat) as a point, takes its radius and angle, adds small sine and cosine
		// terms built with x_pi, then shifts the result by 0.0065 in lon and 0.006 in lat. The
		// result is returned latitude first.
		double x = gg_lon;
		double y = gg_lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		double bd_lon = z * Math.cos(theta) + 0.0065;
		double bd_lat = z * Math.sin(theta) + 0.006;
		return new Double[] { bd_lat, bd_lon };

	}

	Double[] bd_decrypt(double bd_lat, double bd_lon) {
		// Undoes bd_encrypt by removing the offsets and subtracting the terms. Those terms are
		// taken from the shifted values, not the originals, so the round trip is approximate.
		double x = bd_lon - 0.0065;
		double y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double gg_lon = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);
		return new Double[] { gg_lat, gg_lon };
	}

	/**
	 * 
	 * 返回监听
	 */
	@Override
	public void back(View v) {
		// The view's back callback still finishes the screen, although onKeyDown blocks the
		// hardware back key.
		finish();
	}

	/**
	 * 播放语音
	 */

	private void playVoice() {
		// The button stays disabled until the animation handler's last tick, so playbacks cannot
		// overlap.
		voice.setEnabled(false);
		iconFrame = 0;
		voiceThread = new Thread() {

			@Override
			public void run() {
				// Reads /pinche/voice/ plus the md5 of the voice URL under external storage. The
				// worker then sends player.time / 3 ticks, 300 ms apart.
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/pinche/voice/"
						+ (type == 1 ? MyData.md5(mOrder.getVoiceFile())
								: MyData.md5(mCheckDrier.getEndAddress()));
				player = new UPlayer(path);
				player.start();

				for (int i = player.time / 3; i > 0; i--) {

					try {
						sleep(300);
						handler.sendMessage(handler.obtainMessage());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}

		};

		voiceThread.start();
	}

	/**
	 * 下载语音
	 * 
	 * @throws IOException
	 */
	private void download(String url) throws IOException {

		// Saves the file in the directory from R.string.voice_path, named by the md5 of the URL. A
		// false result is reported as a missing SD card.
		String path = getResources().getString(R.string.voice_path);

		String fileName = MyData.md5(url);
		DownLoadVoice dl = new DownLoadVoice();
		// 获取文件
		boolean hasSD = dl.downLoad(url, path, fileName + "");
		if (!hasSD) {
			// 提醒
			toast.toastShort(getApplicationContext(), "SD卡不存在");
		}
	}

	/**
	 * 按住键盘返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back-key press is consumed with a message, so an open order cannot be left this way;
		// other keys go to the superclass.
		boolean isOnkeyDown = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		// 按下的如果是BACK
		{
			AppContext.Toast(mContext, "正在进行的订单不允许返回");
			isOnkeyDown = true;
		} else {
			isOnkeyDown = super.onKeyDown(keyCode, event);
		}
		return isOnkeyDown;
	}

	/**
	 * 设置预估时间
	 */
	public int getCarPopleTime(float mlength) {
		// Multiplies the kilometres by 100, truncates, then divides by 60 in integer math. For
		// example, 1.23 km gives 123 and then 2, and the info window adds 1 to show 3 minutes.
		// Anything under 0.6 km gives 0 and is shown as 1.
		int timenum = (int) (100 * mlength);
		return timenum / 60;
	}
	/**
	 * 
	 * 返回和乘客的距离 公里
	 */
	public float getLength()
	{
		// A straight-line distance from the driver's stored position to the passenger, not a route
		// length; a parse error propagates to the caller.
		LatLng mLatlng = new LatLng(Double.valueOf(MySocket.mLat), 
				Double.valueOf(MySocket.mLng));
		LatLng latLng = new LatLng(Double.valueOf(mChengkeLat), 
				Double.valueOf(mChengkeLng));
		// 返回距离
	    float mlength = AMapUtils.calculateLineDistance(mLatlng, latLng);
	    DecimalFormat decimalFormat=new DecimalFormat(".00", new DecimalFormatSymbols(Locale.ENGLISH));

	    // Rounds the distance to kilometres with two decimals. For example, 1234 m becomes "1.23"
	    // and then 1.23f. The English symbols keep the point in any locale, so the parse reads it.
	    return  Float.valueOf(decimalFormat.format(mlength / 1000)); 
	}
	/**
	 * 设置marker显示的内容
	 */
	@Override
	public View getInfoContents(Marker arg0) {
		// Builds the same text as getInfoWindow, and getLength is computed twice for it.
		View infoContent = getLayoutInflater().inflate(
				R.layout.mapview_custom_navi_info_window, null);
		TextView snippetView = (TextView) infoContent.findViewById(R.id.snippet);
	
		snippetView.setText("距离 " + getLength() + "公里  预计"
				+ (getCarPopleTime(getLength()) + 1) + "分钟");
		setMyDriverNum(snippetView);
		return infoContent;

	}

	/**
	 * 更改marker的文字颜色
	 * 
	 * @param DeflutNum
	 */
	public void setMyDriverNum(TextView DeflutNum) {
		String StrPushDirverNum = DeflutNum.getText().toString();
		SpannableStringBuilder builder = new SpannableStringBuilder(
				StrPushDirverNum);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext
				.getResources().getColor(R.color.back_red));
		// For "距离 1.23公里  预计3分钟", "离" sits at index 1 and "公" at index 7. The red span then covers
		// " 1.23" (indices 2 to 7) and the 16 dp size span covers "离 1.23". If "离" is missing or
		// sits first, no span is applied.
		int douhao = StrPushDirverNum.indexOf("离");
		int gongIndex = StrPushDirverNum.indexOf("公");
		if (douhao > 0) {
			builder.setSpan(redSpan, douhao + 1, gongIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new AbsoluteSizeSpan(UIHelper.dip2px(16, mContext)), douhao,
					gongIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		DeflutNum.setText(builder);
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		View infoContent = getLayoutInflater().inflate(
				R.layout.mapview_custom_navi_info_window, null);
		 // This view is redrawn each time the passenger marker's window is shown, for example from
		 // mUpdataMap.
		 TextView snippetView=(TextView) infoContent.findViewById(R.id.snippet);
		snippetView.setText("距离 " + getLength() + "公里  预计"
				+ (getCarPopleTime(getLength()) + 1) + "分钟");
		setMyDriverNum(snippetView);
		return infoContent;
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {

	}

	/**
	 * Only stores the fix in AppContext.mAmapLocation; unlike the callback in case 0, it does not
	 * redraw the map.
	 */
	Location.MyLocation myLocation = new Location.MyLocation() {

		@Override
		public void navipath(AMapNaviPath naviPath) {

		}

		@Override
		public void location(AMapLocation amp) {
			AppContext.mAmapLocation = amp;
		}

		@Override
		public void error(String msg) {

		}
	};
	/**
	 * Scale factor for the sine and cosine terms in bd_encrypt and bd_decrypt.
	 */
	double x_pi = 52.35987755982988;
	/**
	 * Of these callbacks, only onCalculateRouteSuccess acts: it draws the computed route.
	 */
	AMapNaviListener mAmpNaviList = new AMapNaviListener() {

		@Override
		public void onTrafficStatusUpdate() {

		}

		@Override
		public void onStartNavi(int arg0) {

		}

		@Override
		public void onReCalculateRouteForYaw() {

		}

		@Override
		public void onReCalculateRouteForTrafficJam() {

		}

		@Override
		public void onNaviInfoUpdated(AMapNaviInfo arg0) {

		}

		@Override
		public void onLocationChange(AMapNaviLocation arg0) {

		}

		@Override
		public void onInitNaviSuccess() {

		}

		@Override
		public void onInitNaviFailure() {

		}

		@Override
		public void onGpsOpenStatus(boolean arg0) {

		}

		@Override
		public void onGetNavigationText(int arg0, String arg1) {

		}

		@Override
		public void onEndEmulatorNavi() {

		}

		@Override
		public void onCalculateRouteSuccess() {
			// The previous overlay is removed before the new path is set, so routes do not stack.
			// The start point uses the car icon and the end point the people icon.
			AMapNaviPath naviPath = mAMapNavi.getNaviPath();
			if (naviPath == null) {
				return;
			}
			// 获取路径规划线路，显示到地图上

			mRouteOverLay.removeFromMap();
			mRouteOverLay.setRouteInfo(naviPath);
			Bitmap startbitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.mappeople_icon);
			Bitmap endbitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.mapcar_icon);
			mRouteOverLay.setStartPointBitmap(endbitmap);
			mRouteOverLay.setEndPointBitmap(startbitmap);
			mRouteOverLay.addToMap();

		}

		@Override
		public void onCalculateRouteFailure(int arg0) {

		}

		@Override
		public void onArrivedWayPoint(int arg0) {

		}

		@Override
		public void onArriveDestination() {

		}

	};

	/**
	 * Observer for the updateorderresponse post made when calling; only a JSON success is logged.
	 */
	NetManager.JSONObserver mGetCaseSucess = new NetManager.JSONObserver() {

		@Override
		public void success(String content) {

		}

		@Override
		public void success(JSONObject object) {
			AppCofig.info(TAG, object.toString());
		}

		@Override
		public void onstart() {

		}

		@Override
		public void failure(String error) {

		}

	};
}
