/*
 * Lets a driver quote a price for one pushed ride request. onCreate takes the PushMode from the
 * intent, copies it into MySocket.mode and MyReceiver.order, and fills the views. When the order
 * has an end point, navigation() asks AMapNavi for a driving route; the listener passes the path
 * to routeResult, which shows the trip length and calls calculate() to fetch a suggested price. A
 * valid quote is sent over AppContext.mSocket, and the reply is handled in mHandler. The static
 * mstPrice, mContext and iSetPrice expose the live screen, and onDestroy resets them.
 */
package com.example.lanrono_driver.activity;

import Util.ParamRequest;
import Util.toast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.AppManager;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.connect.SpeechSynthesizers;
import com.lanrono.driver.model.PushMode;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.server.MyReceiver;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.TimeUtils;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.lanrono.driver.Entity.Order;
import com.example.lanrono_driver.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class SetPrice extends BaseActivity implements View.OnClickListener,GeocodeSearch.OnGeocodeSearchListener {
	public static Context mContext;
	public static SetPrice mstPrice;
	/**
	 * True while this screen is alive; set in onCreate and onResume and cleared in onDestroy.
	 */
	public static boolean iSetPrice=false;
	private AMapNavi mAMapNavi;
	private AMapNaviPath mAmpNaviPath;
	private GeocodeSearch geocoderSearch;
	public SpeechSynthesizers mSpeech;
	private TextView calculate;
	private LinearLayout mEndRelatlayot,mVoiceRelatlayot;
	private LinearLayout setmoneyhelp, mstarttime, mstartdistance,alldistance;
	public RelativeLayout mVooice;

	private EditText mPrice;
	private TextView tipMoney;
	private TextView mOrderStartTime, mOrderdistance, mOrderalldistance;
	private TextView mOrdeState, mOrdeTime;
	private LinearLayout mOrderTIme;
	private Button mBtn;
	private TextView mUserPhone, mStartFrome, mEndFrome;
	/**
	 * Route length in whole-route kilometres as text, set by routeResult; it feeds both the
	 * distance label and the price request.
	 */
	private String km;
	/**
	 * The suggested price from the server, or 0 until one arrives and after a refusal. While it is
	 * 0 the preset buttons do nothing and no upper price limit is checked.
	 */
	private int defulMoney = 0;
	/**
	 * Start and end coordinates used for route requests; onActivityResult overwrites them when
	 * places are picked in the dialog.
	 */
	private double fromLat, fromLng, toLat, toLng;
	private TextView mMoneyDeflutNum;
	/**
	 * District name sent with the price request; comes from the last AMap location or from a
	 * reverse geocode, and stays null if neither is available.
	 */
	private String adName;
	private String money;
	/**
	 * The eight preset price buttons, index-aligned with youhui and youhuivalue.
	 */
	private TextView[] mallTextView = new TextView[8];
	public PushMode mPushMode;

	private TextView startPlace,endPlace;
	private RelativeLayout begin,end;
	private Dialog mdialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setprice);
		setPageName("SetPrice");
		mPushMode=(PushMode) getIntent().getSerializableExtra("mode");
		MySocket.mode = mPushMode;
		MyReceiver.order = mPushMode.getDemandId();
		AppCofig.info("SetPrice", mPushMode.toString());
		// Stores mHandler in the inherited mConnectHandler field, so the socket replies handled in
		// mHandler arrive through it.
		mConnectHandler = mHandler;
		mContext = this;
		mstPrice=this;
		AppContext.isLoading=false;
		iSetPrice=true;
		mSpeech=new SpeechSynthesizers(mContext,mBaiduSpeach, voice);
		calculate = (TextView) findViewById(R.id.setmoney_moneynum_btn);
		setmoneyhelp = (LinearLayout) findViewById(R.id.setmoney_help_ly);
		mPrice = (EditText) findViewById(R.id.price);
		mBtn = (Button) findViewById(R.id.setprice_btn);
		tipMoney = (TextView) findViewById(R.id.ps);
		mOrderStartTime = (TextView) findViewById(R.id.dialog_starttime_tv);
		mOrderdistance = (TextView) findViewById(R.id.dialog_distance_tv);
		mOrderalldistance = (TextView) findViewById(R.id.dialog_alldistance_tv);
		mstartdistance = (LinearLayout) findViewById(R.id.setmoney_dist);
		alldistance = (LinearLayout) findViewById(R.id.setmoney_alllength);
		mOrdeState = (TextView) findViewById(R.id.getcase_addend_state_tv);
		mOrdeTime = (TextView) findViewById(R.id.getcase_order_time_tv);
		mOrderTIme = (LinearLayout) findViewById(R.id.getcase_orde_time_ly);
		mUserPhone = (TextView) findViewById(R.id.getcase_succsee_phone_tv);
		mStartFrome = (TextView) findViewById(R.id.getcase_succsee_start_tv);
		mEndFrome = (TextView) findViewById(R.id.getcase_succsee_end_tv);
		mEndRelatlayot=(LinearLayout) findViewById(R.id.end_lng);
		mVoiceRelatlayot=(LinearLayout) findViewById(R.id.end_voice_ry);
		mVoiceRelatlayot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSpeech.setBaiduSpear(mBaiduSpeach, voice);
				mSpeech.Speak(mPushMode);
			}
		});
		mMoneyDeflutNum = (TextView) findViewById(R.id.setmoney_numdefult_tv);
		mallTextView[0] = (TextView) findViewById(R.id.setmoney_type1);
		mallTextView[1] = (TextView) findViewById(R.id.setmoney_type2);
		mallTextView[2] = (TextView) findViewById(R.id.setmoney_type3);
		mallTextView[3] = (TextView) findViewById(R.id.setmoney_type4);
		mallTextView[4] = (TextView) findViewById(R.id.setmoney_type5);
		mallTextView[5] = (TextView) findViewById(R.id.setmoney_type6);
		mallTextView[6] = (TextView) findViewById(R.id.setmoney_type7);
		mallTextView[7] = (TextView) findViewById(R.id.setmoney_type8);
		for (TextView mtextview : mallTextView) {
			mtextview.setOnClickListener(malltext);
		}
		setmoneyhelp.setOnClickListener(this);
		calculate.setOnClickListener(this);
		mBtn.setOnClickListener(this);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// Start coordinates arrive as strings and are parsed here, so the order must carry numeric
		// start values.
		fromLat = Double.parseDouble(mPushMode.getStartLat());
		fromLng = Double.parseDouble(mPushMode.getStartLng());
		// Guarded because AppContext.mAmapLocation may not exist yet; adName then stays null.
		try {
			adName=AppContext.mAmapLocation.getDistrict();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must run before navigation(), which calls calculateDriveRoute on the mAMapNavi set up in
		// map().
		map();
		// An empty end latitude means the order has no destination, so no route or suggested price
		// is requested and defulMoney stays 0.
		if (!mPushMode.getEndLat().equals("")) {
			tipMoney.setText("建议拼车价格为");
			toLat = Double.parseDouble(mPushMode.getEndLat());
			toLng = Double.parseDouble(mPushMode.getEndLng());
			NaviLatLng start = new NaviLatLng(fromLat, fromLng);
			NaviLatLng end = new NaviLatLng(toLat, toLng);
			navigation(start, end);
		} else {
			tipMoney.setText("合理的价格,更容易拼车");
			mMoneyDeflutNum.setText("");
		}
		int ordertype=mPushMode.getType();
		if(ordertype==1){
			mOrdeState.setBackgroundDrawable(getResources().getDrawable(R.drawable.oreder_shi_icon));
		}else{
			mOrdeState.setBackgroundDrawable(getResources().getDrawable(R.drawable.appoint_icon));
		}
		mStartFrome.setText(mPushMode.getStartAddress());
		mEndFrome.setText(mPushMode.getEndAddress());
		// The voice-playback row replaces the destination row whenever the order carries a voice
		// file name.
		String mflie=mPushMode.getVoiceFile();
		alldistance.setVisibility(View.GONE);
		if(!mflie.equals("")){
			mEndRelatlayot.setVisibility(View.GONE);
			mVoiceRelatlayot.setVisibility(View.VISIBLE);
		}else{
			mEndRelatlayot.setVisibility(View.VISIBLE);
			mVoiceRelatlayot.setVisibility(View.GONE);
		}
		// An empty start time marks an immediate departure; otherwise the time is shown with its
		// commas stripped.
		if (mPushMode.getStartTime().equals("")) {
			mOrderStartTime.setText("马上出发");
		} else {
			mOrderStartTime.setText(mPushMode.getStartTime().replaceAll(",", ""));
		}
		// Straight-line distance from the driver's last socket-reported position
		// (MySocket.mLat/mLng) to the passenger's start point.
		mOrderdistance.setText("距你 "+getLength(mPushMode.getStartLat(), mPushMode.getStartLng())+" km");
		
		// Presets show percent labels until a suggested price arrives and setMoney replaces them
		// with amounts.
		setMoneyValue();
	}

	/**
	 * Converts kilometres to minutes as km × 100 / 60 with integer division; for example 12.3 km
	 * gives 1230 and then 20.
	 */
	public int getCarPopleTime(float mlength){
		int timenum=(int) (mlength*100);
		return timenum/60;
	}
	
	/**
	 * Measures the line distance in metres, converts it to km and rounds to two decimals. English
	 * symbols keep the decimal point parseable by Float.valueOf on any device locale; 1234 m gives
	 * "1.23" and 1.23.
	 */
	public float getLength(String mChengkeLat, String mChengkeLng) {
		LatLng mLatlng = new LatLng(Double
				.valueOf(MySocket.mLat), Double
				.valueOf(MySocket.mLng));
		LatLng latLng = new LatLng(Double
				.valueOf(mChengkeLat), Double
				.valueOf(mChengkeLng));
		float mlength = AMapUtils.calculateLineDistance(mLatlng, latLng);
		DecimalFormat decimalFormat = new DecimalFormat(".00", new DecimalFormatSymbols(Locale.ENGLISH));
		return Float.valueOf(decimalFormat.format(mlength / 1000));
	}

	/**
	 * Copies a preset label into the price field only once a suggested price exists. Before that
	 * the labels are percent strings such as "100%". Places the cursor at the end.
	 */
	public void initTextView(int num) {
		if (defulMoney > 0) {
			mPrice.setText(new StringBuilder().append(
					mallTextView[num].getText().toString()));
			mPrice.setSelection(mPrice.getText().toString().length());
		}
	}

	public float getLength(LatLng mstart, LatLng end) {
		float mlength = AMapUtils.calculateLineDistance(mstart, end);
		DecimalFormat decimalFormat = new DecimalFormat(".00", new DecimalFormatSymbols(Locale.ENGLISH));
		return Float.valueOf(decimalFormat.format(mlength / 1000));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		iSetPrice=true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setmoney_moneynum_btn:
			// Builds a bottom sheet for choosing start and end places so the route and price can
			// be recalculated.
			mdialog = new Dialog(this, R.style.Dialog_wrap);
			LayoutInflater inflater = getLayoutInflater();  
			View layout = inflater.inflate(R.layout.setprice_dialog,
					(ViewGroup) findViewById(R.id.dialog));
			startPlace = (TextView) layout.findViewById(R.id.startPlace);
			endPlace = (TextView) layout.findViewById(R.id.endPlace);
			
			// The start label is pre-filled from the order, but the end label stays empty until
			// SearchPlace returns a place for request code 1.
			startPlace.setText(MySocket.mode.getStartAddress());
			Button calculate = (Button) layout.findViewById(R.id.calculate_bt);
			calculate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
						mdialog.cancel();
						// Recalculation uses fromLat/toLat, which onActivityResult has updated
						// from the picked places.
						if(!startPlace.getText().toString().equals("")&&!endPlace.getText().toString().equals("")){
							NaviLatLng start = new NaviLatLng(fromLat, fromLng);
							NaviLatLng end = new NaviLatLng(toLat, toLng);
							navigation(start, end); 
							
						}else{
							toast.toastShort(mContext, "请填写完整起点和终点位置！");
						}
				}	
			});	  
			Button cancel=(Button) layout.findViewById(R.id.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mdialog!=null&&mdialog.isShowing()){
						mdialog.cancel();
					}
				}
			});
			begin=(RelativeLayout) layout.findViewById(R.id.begin);
			end=(RelativeLayout)  layout.findViewById(R.id.end);
			begin.setOnClickListener(this);
			end.setOnClickListener(this);
			mdialog.setContentView(layout);
			Window dialogWindow = mdialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);	
			mdialog.show();
			Display display = getWindowManager().getDefaultDisplay();
			// Width is set after show() so that the dialog spans the full display width.
			WindowManager.LayoutParams lp = mdialog.getWindow().getAttributes();
			lp.width = display.getWidth();
			mdialog.getWindow().setAttributes(lp);
			break;
		case R.id.setprice_btn:
				// Passenger start point, used only for the distance sent with the quote.
				LatLng passengerStart = new LatLng(Double
						.valueOf(mPushMode.getStartLat()), Double
						.valueOf(mPushMode.getStartLng()));
						// Checks run in order: empty, more than 7 characters, ceiling, below 5, up
						// to 10000. Seven characters keep Integer.valueOf within int range.
						String meString = mPrice.getText().toString().trim();		
						if (meString.equals("")) {
							AppContext.Toast(mContext, "请输入价格!");
						}
						else if(meString.length()>7){
							AppContext.Toast(mContext, "位数太大了");
						}
						 else {				
						Integer money = Integer.valueOf(meString);
						// Example: with defulMoney 20 and the default ShangFloat of 1.5 the
						// ceiling is 2.5 × 20 = 50, so 51 is rejected. A non-positive ShangFloat
						// or a zero defulMoney skips the ceiling.
						Float mShangFloat=PreferencesUtils.getFloatPreference(mContext, "ShangFloat", 1.5f);
						
						// the price may not exceed (1 + ShangFloat) times the suggested price
						if(mShangFloat>0&&defulMoney>0&&money>(1+mShangFloat)*defulMoney){
							AppContext.Toast(mContext, "价格不能超过"+(1+mShangFloat)*defulMoney);
						}else{
							if (money < 5) {
								AppContext.Toast(mContext, "起步价5元");
							}else if(money >= 5&&money<=10000){
								if(AppContext.mSocket!=null){
									showDialog(mContext,"正在报价");
									// Starts the inherited timeout process before the quote is
									// sent, while the "quoting" dialog is shown.
									mLoginOutTimeProcess.start();
									// Sends user key, the order id set in onCreate, user id, price
									// and driver-to-passenger distance; the answer comes back as
									// MESSAGE_ONCLICKORDER in mHandler.
									AppContext.mSocket.send(MyData.onclickorder(
											AppContext.getUserKey(),MyReceiver.order,
											AppContext.getUserid(), money+"",
											MySocket.getLength(passengerStart) + ""));
								}else{
									if (AppContext.mSocket != null) {
										AppContext.mSocket.close();
									}
									// Without a socket the quote is not sent; a new MySocket is
									// created so that a later tap can send.
									AppContext.mSocket = new MySocket();
									AppContext.Toast(mContext, "网络连接超时请稍后重试!");
								}
							}else{
								AppContext.Toast(mContext, "价格不合理吧");
							}
						}
					}
			break;
		case R.id.setmoney_help_ly:
			Intent setmoney_help = new Intent();
			setmoney_help.setClass(mContext, RegisterMembers.class);
			setmoney_help.putExtra("level", 100);
			setmoney_help.putExtra("name", "费用说明");
			startActivity(setmoney_help);
			break;
		// Request codes 0 and 1 tell onActivityResult whether the picked place is the start or the
		// end.
		case R.id.begin:
			Intent intent_startPlace = new Intent();
			intent_startPlace.setClass(mContext, SearchPlace.class);
			startActivityForResult(intent_startPlace, 0);
			break;
		case R.id.end:
			Intent intent_endPlace = new Intent();
			intent_endPlace.setClass(mContext, SearchPlace.class);
			startActivityForResult(intent_endPlace, 1);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static references so that other code does not reach a destroyed screen, and
		// removes this from MySocket.ehList.
		mSpeech.mstop();
		mstPrice=null;
		iSetPrice=false;
		mAMapNavi.destroy();
		MySocket.ehList.remove(this);
		AppManager.getAppManager().finishActivity(this);

	}
	
	/**
	 * Acts only on RESULT_OK; missing coordinate extras default to 0. The start/end labels belong
	 * to the dialog, so they exist only after it has been opened.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			String placeName = data.getStringExtra("placeName");
			if (requestCode == 0) {
				startPlace.setText(placeName);
				fromLat=data.getDoubleExtra("lat", 0);
				fromLng=data.getDoubleExtra("lon", 0);
			}
			if (requestCode == 1) {
				endPlace.setText(placeName);
				toLat=data.getDoubleExtra("lat", 0);
				toLng=data.getDoubleExtra("lon", 0);
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void back(View view) {
		finish();
		try {
			mSpeech.mstop();
			mAMapNavi.destroy();
			mAMapNavi.stopNavi();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps each preset button id to its index in mallTextView.
	 */
	View.OnClickListener malltext = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setmoney_type1:
				initTextView(0);
				break;
			case R.id.setmoney_type2:
				initTextView(1);
				break;
			case R.id.setmoney_type3:
				initTextView(2);
				break;
			case R.id.setmoney_type4:
				initTextView(3);
				break;
			case R.id.setmoney_type5:
				initTextView(4);
				break;
			case R.id.setmoney_type6:
				initTextView(5);
				break;
			case R.id.setmoney_type7:
				initTextView(6);
				break;
			case R.id.setmoney_type8:
				initTextView(7);
				break;
			}
		}
	};
	AMapNaviListener mAmpNaviList = new AMapNaviListener() {

		public void onArriveDestination() {

		}

		public void onArrivedWayPoint(int arg0) {

		}

		// A failed route passes null to routeResult, so both outcomes end in one place, where the
		// dialog is closed and nothing else happens.
		public void onCalculateRouteFailure(int errorInfo) {
			routeResult.ok(null);

		}

		@Override
		public void onCalculateRouteSuccess() {
			cancelDialog();
			AMapNaviPath naviPath = mAMapNavi.getNaviPath();
			routeResult.ok(naviPath);

		}

		@Override
		public void onEndEmulatorNavi() {

		}

		@Override
		public void onGetNavigationText(int arg0, String arg1) {

		}

		@Override
		public void onGpsOpenStatus(boolean arg0) {

		}

		@Override
		public void onInitNaviFailure() {

		}

		@Override
		public void onInitNaviSuccess() {
		}

		@Override
		public void onLocationChange(AMapNaviLocation arg0) {

		}

		@Override
		public void onNaviInfoUpdated(AMapNaviInfo arg0) {

		}

		@Override
		public void onReCalculateRouteForTrafficJam() {

		}

		@Override
		public void onReCalculateRouteForYaw() {

		}

		@Override
		public void onStartNavi(int arg0) {

		}

		@Override
		public void onTrafficStatusUpdate() {

		}

	};
	/**
	 * Replaced on every navigation() call, so each route request has exactly one start and one end
	 * point.
	 */
	private ArrayList<NaviLatLng> mStartPoints=new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> mEndPoints=new ArrayList<NaviLatLng>();
	/**
	 * On a path, shows the whole-route length and time, enlarges their numbers, then requests the
	 * suggested price for that km.
	 */
	private mymap routeResult = new mymap() {

		@Override
		public void ok(AMapNaviPath naviPath) {
			cancelDialog();
			if (naviPath != null) {
				km = naviPath.getAllLength() / 1000 + "";
				alldistance.setVisibility(View.VISIBLE);
				mOrderalldistance.setText("全程约 "+km+" km，约 "+getCarPopleTime(Float.valueOf(km))+" 分钟");
				setMyDriverNum(mOrderalldistance);
				money = naviPath.getTollCost() + "";

				calculate();
			}

		}
	};
	/**
	 * Single callback through which the route outcome, a path or null, reaches routeResult.
	 */
	public interface mymap {
		void ok(AMapNaviPath naviPath);
	}


	/**
	 * Gets the shared AMapNavi instance and registers mAmpNaviList; any exception is printed and
	 * leaves mAMapNavi unset.
	 */
	public void map() {

		try {
			mAMapNavi = AMapNavi.getInstance(mContext);
			mAMapNavi.setAMapNaviListener(mAmpNaviList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The progress dialog shown here is closed by the route callbacks or by routeResult.
	 */
	public void navigation(NaviLatLng start, NaviLatLng end) {
		mStartPoints=new ArrayList<NaviLatLng>();
		mEndPoints=new ArrayList<NaviLatLng>();
		mStartPoints.add(start);
		mEndPoints.add(end);
		showDialog(mContext, "正在计算距离");
		mAMapNavi.calculateDriveRoute(mStartPoints, mEndPoints, null, AMapNavi.DrivingDefault);
	}

	/**
	 * Posts a signed getcarmoney request; calculateJs shows its own dialog on start and closes it
	 * on every outcome.
	 */
	private void calculate() {
	NetManager.JSONObserver   calculateJs=new NetManager.JSONObserver() {
			@Override
			public void success(String content) {
				cancelDialog();
			}
			
			@Override
			public void success(JSONObject object) {
				cancelDialog();
				// The suggestion's data is the price as an integer string; Integer.valueOf parses
				// it into defulMoney and setMoney.
				ReturnMode Model=MyData.getPerson(object.toString(), ReturnMode.class);
				// Closes the place-picker dialog if it is still showing, since a new price has
				// arrived.
				if(mdialog!=null&&mdialog.isShowing()){
					mdialog.cancel();
				}
				if(Model.getSuccess()){
					defulMoney = Integer.valueOf(Model.getData()
							.toString());
					mPrice.setText(Model.getData()
							.toString());
					mPrice.setSelection(mPrice.getText()
							.toString()
							.length());
					mMoneyDeflutNum.setText(Model.getData()
							.toString()
							+" 约" + km + "km");
					setMoney(Integer.valueOf(Model.getData()
							.toString()));
				}else{
					// On a server refusal the presets fall back to percent labels, and
					// defulMoney goes back to 0, so that they do nothing again.
					defulMoney = 0;
					setMoneyValue();
				}
			}
			
			@Override
			public void onstart() {
				cancelDialog();
				showDialog(mContext, "正在计算费用");
			}
			
			@Override
			public void failure(String error) {
				cancelDialog();
				AppContext.Toast(mContext,error);
				
			}
		};
		
		NetManager calculatenet=new NetManager();
		ParamRequest param=new ParamRequest();
		// Payload holds stored user key and id, the current city (null without a location), the
		// route km and adName.
		String data=DriverConnect.getcarmoney(
				PreferencesUtils.getStringPreference(mContext, "mUserKey", null), 			
				PreferencesUtils.getIntPreference(mContext, "mUserId", 0), 
				AppContext.mAmapLocation == null ? null : AppContext.mAmapLocation.getCity(),
				km + "",adName
				);
		String time= TimeUtils.getFormateDateSimple();
		param.add("data", data);
		param.add("timestamp", time);
		param.add("action", "getcarmoney");
		// The signature covers the payload, the action, two fixed strings and the same timestamp
		// sent as a parameter, so the parameter values must match what is signed.
		param.add("sign", ParamRequest.encryption(data+"getcarmoney"+"102"+
				"1.0"+time));
		calculatenet.post(getApplicationContext(), null, param, calculateJs);
		
	}

	
	 /**
	  * Enlarges the km figure and the minutes figure to 17dp. For "全程约 12 km，约 20 分钟" the first 约
	  * is at 2, k at 7 and 分 at 15. The spans cover 3–7 (" 12 ") and 12–15 ("20 "), so the layout
	  * written in routeResult must not change.
	  */
	 public void setMyDriverNum(TextView mOrderalldistance) {
		 String StrPushDirverNum=mOrderalldistance.getText().toString();
			SpannableStringBuilder builder = new SpannableStringBuilder(StrPushDirverNum);
			 int douhao=StrPushDirverNum.indexOf("约");
			 int k=StrPushDirverNum.indexOf("k");
			 int f=StrPushDirverNum.indexOf("分");
			 if(douhao>0){
				 builder.setSpan(new AbsoluteSizeSpan(UIHelper.dip2px(17, mContext)), douhao+1, k,
				 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				 builder.setSpan(new AbsoluteSizeSpan(UIHelper.dip2px(17, mContext)), k+5, f,
				 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			 }
			 mOrderalldistance.setText(builder);
		}
	
	/**
	 * Each preset is the suggested price times its factor, truncated; for 30 that gives 30, 21,
	 * 15, 37, 34, 36, 33, 36.
	 */
	private void setMoney(int money) {
		for (int i = 0; i < 8; i++) {
			mallTextView[i].setText(""
					+ (int) (youhui[i].doubleValue() * money));
		}
	}

	/**
	 * Factors and their percent labels share indexes; both have eight entries to match
	 * mallTextView.
	 */
	Double[] youhui = { 1.0, 0.7, 0.5, 1.25, 1.15, 1.2, 1.1, 1.2 };
	String[] youhuivalue = { "100%", "70%", "50%", "125%", "115%", "120%",
			"110%", "120%" };

	private void setMoneyValue() {
		for (int i = 0; i < 8; i++) {
			mallTextView[i].setText(youhuivalue[i] + "");
		}
	}

	/**
	 * Code 404 closes and recreates the socket and reports a timeout. Other codes carry socket
	 * replies.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==404){
				cancelDialog();
				if(AppContext.mSocket!=null){
					AppContext.mSocket.close();
				}
				AppContext.mSocket = new MySocket();
				AppContext.Toast(mContext, "网络连接超时请稍后重试!");  
			}else{
			ReturnMode mReturn = new ReturnMode();
			switch (msg.what) {
			case MySocket.MESSAGE_ONCLICKORDER:
				mReturn = (ReturnMode) msg.obj;
				cancelDialog();
				// Success ends the screen. On a refusal the server message is shown; the
				// unfinished-order message also opens GetCaseSuccess with that Order parsed from
				// the reply data.
				if (mReturn.getSuccess()) {
					AppContext.Toast(SetPrice.mContext, "报价成功!");
					SetPrice.this.finish();
				} else {
					AppContext.Toast(SetPrice.mContext, mReturn.getMsg() + "");
					if(mReturn.getMsg().trim().equals("还有未完成的订单")){
						Order morder=MyData.getPerson(mReturn.getData().toString(), Order.class);
						Intent intent=new Intent(mContext, GetCaseSuccess.class);
						intent.putExtra("value", 1);
						Bundle mbBundle=new Bundle();
						mbBundle.putSerializable("mode", morder);
						intent.putExtras(mbBundle);
						SetPrice.this.startActivity(intent);
						SetPrice.this.finish();
					}
					SetPrice.this.finish();
				}
				break;
			// A driver-check message closes the screen.
			case MySocket.MESSAGE_CHECKDRIVER:
				finish();
				break;

			default:
				break;
			}
		}
	}
	};
		/**
		 * Speech callbacks, all left empty here.
		 */
		private SpeechSynthesizers.BaiduSpeach mBaiduSpeach=new SpeechSynthesizers.BaiduSpeach() {
			
			@Override
			public void start(Context context) {
			}
			
			@Override
			public void onStartWorking() {
				
			}
			
			@Override
			public void end(boolean error) {
				
			}
		};
		/**
		 * Passed to SpeechSynthesizers in onCreate and on each voice-row tap; OK starts playback.
		 */
		private SpeechSynthesizers.mVoice voice=new SpeechSynthesizers.mVoice() {
			
			@Override
			public void down() {
				
			}
			
			@Override
			public void end() {
				
			}
			
			@Override
			public void OK() {
				mSpeech.playVoice();
				
			}
		};
	/**
	 * Code 0 with an address sets adName to its district; 27, 32 and other codes show the network,
	 * key or generic error text.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				adName = result.getRegeocodeAddress().getDistrict();
			} else {
				toast.toastShort(mContext,getString(R.string.no_result));
			}
		} else if (rCode == 27) {
			toast.toastShort(mContext,getString(R.string.error_network));
		} else if (rCode == 32) {
			toast.toastShort(mContext,getString(R.string.error_key));
		} else {
			toast.toastShort(mContext,getString(R.string.error_other) + rCode);
		}
		
	}
	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
	}
	/**
	 * Reverse-geocodes within 200 m using AMap coordinates; the result arrives in
	 * onRegeocodeSearched.
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);

	}

}
