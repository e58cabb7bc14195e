/*
 * Builds the driver's personal center screen, with profile, rating, level icon, unread-notice
 * badge and links to other screens. Each time the screen resumes, getPersonData posts a signed
 * "center" request, and centerJs fills the views from the reply. The avatar is loaded on a worker
 * thread through memory cache, then file cache, then network. The worker hands the image to the UI
 * thread through the static bitmap field and a Handler message. The static head and bitmap fields
 * let clearBitMap release the avatar without an instance.
 */
package com.example.lanrono_driver.activity;

import Util.ImageFileCache;
import Util.ImageGetFromHttp;
import Util.ImageMemoryCache;
import Util.ImageUtils;
import Util.ParamRequest;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.TimeUtils;
import com.alibaba.fastjson.JSON;
import com.example.lanrono.driver.Entity.PersonInfo;
import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人中心
 * 
 */
public class PersonalCenter extends BaseActivity implements View.OnClickListener {

	private RelativeLayout level;// 等级
	private RelativeLayout myOrder;// 我的订单
	private Button msgNum;// 消息数量
	private RelativeLayout myMoney;// 我的余额
	private RelativeLayout myCar;// 我的车辆
	private RelativeLayout rout;// 常用路线
	private  ImageFileCache fileCache;// 头像缓存
	private RelativeLayout messages;// 消息中心
	private ImageMemoryCache memoryCache;// 头像缓存
	private RelativeLayout money;// 课赚铜板
	private PersonInfo personInfo;// 司机信息
	/**
	 * Static so the static clearBitMap can reach it. The most recently created instance's view
	 * wins.
	 */
	private static ImageView head;// 头像
	private RelativeLayout more;// 更多
	private RelativeLayout share;// 拼车分享
	private TextView userName;// 用户姓名
	private TextView score;// 司机评分
	/**
	 * Holds the five star views in order, star 1 first.
	 */
	private List<TextView> list;
	private TextView leveltv;
	private TextView star1;
	private TextView star2;
	private TextView star3;
	private TextView star4;
	private TextView star5;
	private ProgressDialog dialog;
	private static Bitmap bitmap;
	private Context context;
	private RelativeLayout down;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.personal_center);
		super.onCreate(savedInstanceState);
		setPageName("PeesonalCent");
		memoryCache = new ImageMemoryCache(this);
		fileCache = new ImageFileCache();
		context = this;
		list = new ArrayList<TextView>();
		level = (RelativeLayout) findViewById(R.id.level);
		score = (TextView) findViewById(R.id.score);
		leveltv = (TextView) findViewById(R.id.level_ico);
		msgNum = (Button) findViewById(R.id.msgNum);
		money = (RelativeLayout) findViewById(R.id.center_share_core);
		myOrder = (RelativeLayout) findViewById(R.id.myOrder);
		myMoney = (RelativeLayout) findViewById(R.id.myMoney);
		down = (RelativeLayout) findViewById(R.id.center_share_down);
		myCar = (RelativeLayout) findViewById(R.id.myCar);
		share = (RelativeLayout) findViewById(R.id.center_share);
		rout = (RelativeLayout) findViewById(R.id.rout);
		messages = (RelativeLayout) findViewById(R.id.messages);
		more = (RelativeLayout) findViewById(R.id.more);
		head = (ImageView) findViewById(R.id.head);
		userName = (TextView) findViewById(R.id.userName);
		star1 = (TextView) findViewById(R.id.star_1);
		star2 = (TextView) findViewById(R.id.star_2);
		star3 = (TextView) findViewById(R.id.star_3);
		star4 = (TextView) findViewById(R.id.star_4);
		star5 = (TextView) findViewById(R.id.star_5);
		list.add(star1);
		list.add(star2);
		list.add(star3);
		list.add(star4);
		list.add(star5);
		level.setOnClickListener(this);
		myMoney.setOnClickListener(this);
		myOrder.setOnClickListener(this);
		myCar.setOnClickListener(this);
		rout.setOnClickListener(this);
		messages.setOnClickListener(this);
		more.setOnClickListener(this);
		share.setOnClickListener(this);
		money.setOnClickListener(this);
		down.setOnClickListener(this);
		// Created in onCreate, which runs before onResume, so centerJs is non-null when the first
		// request is posted.
		centerJs = new NetManager.JSONObserver() {

			@Override
			public void onstart() {

			}

			@Override
			public void success(JSONObject object) {
				// Cancels the loading dialog only if one exists and is still showing; a null
				// dialog is skipped.
				if (pgdialog != null && pgdialog.isShowing()) {
					pgdialog.cancel();
				}
				ReturnMode model = MyData.getPerson(
						object.toString(), ReturnMode.class);
				if (model.getSuccess()) {
					personInfo = JSON.parseObject(model.getData().toString()
							.trim(), PersonInfo.class);
					// Keeps the parsed profile in AppContext as well as in this screen's field.
					AppContext.setPersonInfo(personInfo);
					userName.setText(personInfo.getName());
					score.setText(personInfo.getScore());
					// Starts the avatar fetch on a background thread; a null head URL fetches
					// nothing.
					downloadHead(personInfo.getHead());
					int levelic = ImageUtils.getHuiyuanIco(personInfo
							.getTitle());
					// A 0 result means no icon matches the title, and the existing background is
					// kept.
					if (levelic != 0) {
						leveltv.setBackgroundResource(levelic);

					}
					// A count of 3 shows "3" on the badge; 0 or less hides it.
					if (personInfo.getNoticeCount() > 0) {
						msgNum.setText(personInfo.getNoticeCount()+"");
						msgNum.setVisibility(View.VISIBLE);
					} else {
						msgNum.setVisibility(View.GONE);
					}

				}
			}

			@Override
			public void failure(String error) {
				if (pgdialog != null && pgdialog.isShowing()) {
					pgdialog.cancel();
				}
			}

			@Override
			public void success(String content) {

			}

		};
	}

	public void getPersonData() {
		NetManager getPerson = new NetManager();
		ParamRequest param = new ParamRequest();
		// The user key and id come from preferences, falling back to null and 0 when they are not
		// stored.
		String data = DriverConnect.getaccount(PreferencesUtils
				.getStringPreference(getApplicationContext(), "mUserKey", null),
				PreferencesUtils.getIntPreference(getApplicationContext(),
						"mUserId", 0));
		String time = TimeUtils.getFormateDateSimple();
		param.add("data", data);
		param.add("timestamp", time);
		param.add("action", "center");
		// The sign hashes the data, the action, two fixed strings and the timestamp in this order;
		// the order is part of the result.
		param.add("sign", ParamRequest.encryption(data + "center" + "102"
				+ "1.0" + time));
		getPerson.post(getApplicationContext(), null, param, centerJs);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 司机信息
		case R.id.level:
			Intent intent_userInfo = new Intent();
			intent_userInfo.setClass(getApplicationContext(), UserInfo.class);
			startActivity(intent_userInfo);
			break;

		// 我的订单
		case R.id.myOrder:
			Intent intent_myOrder = new Intent();
			intent_myOrder.setClass(getApplicationContext(), MyOrders.class);
			startActivity(intent_myOrder);
			break;

		// 我的余额
		case R.id.myMoney:
			Intent intent_mymoney = new Intent();
			intent_mymoney.setClass(getApplicationContext(), MyMoney.class);
			startActivity(intent_mymoney);
			break;

		// 我的车辆
		case R.id.myCar:
			Intent intent_myCar = new Intent();
			intent_myCar.setClass(getApplicationContext(), MyCar.class);
			startActivity(intent_myCar);
			break;

		// 常用路线
		case R.id.rout:
			Intent intent_route = new Intent();
			intent_route.setClass(getApplicationContext(), OfenRoute.class);
			startActivity(intent_route);
			break;
		// 消息中心
		case R.id.messages:
			Intent intent_message = new Intent();
			intent_message.setClass(getApplicationContext(), MessageCenter.class);
			startActivity(intent_message);
			break;
		// 课赚铜板
		case R.id.center_share_core:
			// TuiGuang opens the same screen in two modes, 1 here and 2 for the download entry
			// below.
			Intent intent_core = new Intent(context, TuiGuang.class);
			intent_core.putExtra("type", 1);
			startActivity(intent_core);

			break;
		// 拼车有奖
		case R.id.center_share:
			Intent intent_center_share = new Intent();
			intent_center_share.setClass(getApplicationContext(),
					SharePinche.class);
			startActivity(intent_center_share);
			break;
		// 推广有奖
		case R.id.center_share_down:
			Intent intent_down = new Intent(context, TuiGuang.class);
			intent_down.putExtra("type", 2);
			startActivity(intent_down);

			break;
		// 更多
		case R.id.more:
			Intent intent_more = new Intent();
			intent_more.setClass(getApplicationContext(), More.class);
			startActivity(intent_more);
			break;
		}
		// Runs after every click, including ids the switch does not handle.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

	}

	private LoadingDialog pgdialog;
	private NetManager.JSONObserver centerJs;
	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there. The view
	 * can only be touched from that thread, and message 1 applies the bitmap the worker stored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				head.setImageBitmap(bitmap);
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, so the name, score, avatar and notice badge refresh when the
		// user comes back from a sub-screen.
		getPersonData();
	}

	/**
	 * 下载头像
	 * 
	 * @param url
	 */
	private void downloadHead(final String url) {
		// Runs off the UI thread because getBitmap may read files or download. The result is
		// passed through the static bitmap and then signalled with message 1.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (url != null) {
					try {
						bitmap = getBitmap(url);
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * Looks in the memory cache, then the file cache, then the network. A file hit is copied into
	 * memory. A download goes into both caches. If all three miss, it returns null and nothing is
	 * cached.
	 */
	public Bitmap getBitmap(String url) {
		// 从缓存中读取
		Bitmap bitmap = memoryCache.getBitmapFromCache(url);
		if (bitmap == null) {
			bitmap = fileCache.getImage(url);
			if (bitmap == null) {
				// 从网络获取
				bitmap = ImageGetFromHttp.downloadBitmap(url);
				if (bitmap != null) {
					// 写入图片
					fileCache.saveBitmap(bitmap, url);
					memoryCache.addBitmapToCache(url, bitmap);
				}

			} else {
				// 添加图片至缓存
				memoryCache.addBitmapToCache(url, bitmap);
			}
		}
		return bitmap;

	}

	/**
	 * If no instance has set head yet, the null access throws and is caught and printed. The
	 * bitmap is not released in that case.
	 */
	public static void clearBitMap() {
		try {
			head.setImageBitmap(null);
			ImageUtils.destory(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
