/*
 * Shows the driver's wallet: the available balance, a second amount from getMessageMoney, a paged
 * list of account records, and buttons for top-up, cash withdrawal and claiming a red packet. Each
 * network call builds a ParamRequest with data, timestamp, action and sign, posts it through
 * NetManager, and hands the reply to one of three JSONObserver fields, each of which shows a
 * dialog on start and cancels it on every outcome. onResume reloads the balance and page 1 of the
 * records; pulling down or up reloads or extends the records through the shared page counter.
 */
package com.example.lanrono_driver.activity;

import Util.ParamRequest;
import Util.SepFloat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrono.driver.adapter.MoneyAdapter;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.TimeUtils;
import com.alibaba.fastjson.JSON;
import com.example.lanrono.driver.Entity.Account;
import com.example.lanrono.driver.Entity.Record;
import com.example.aapinche.driver.listview.XListView;
import com.example.lanrono_driver.R;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的钱包activity
 *
 */
public class MyMoney extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	private Button top_up;
	private Button get_cash;
	private Context context;
	private MoneyAdapter adapter;
	private List<Record> list;
	/**
	 * Page of records to request; set to 1 on resume and refresh, raised by one on each load-more,
	 * and read by recordsJs to decide whether to replace or append.
	 */
	private int page=1; 
	private TextView nodata;
	private TextView mTextHong;//获取红包
	private XListView listView;
	private Handler mHandler;
	private Account account;
	private TextView account_int_1;
	private TextView account_faloat_1;
	private TextView account_int_2;
	private TextView account_faloat_2;
	private NetManager.JSONObserver acountJs;//获取个人账户余额  回调

	private NetManager.JSONObserver recordsJs;//获取流水  回调
	private boolean hasGetRecord;
	private boolean hasGetAccount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymoney);
		setPageName("MyMore");
		context=this;
		nodata=(TextView) findViewById(R.id.nodata);
		account_int_1=(TextView) findViewById(R.id.account_int_1);
		account_int_2=(TextView) findViewById(R.id.account_int_2);
		account_faloat_1=(TextView) findViewById(R.id.account_float_1);
		account_faloat_2=(TextView) findViewById(R.id.account_float_2);
		mTextHong=(TextView) findViewById(R.id.mymoney_gethongbao);
		get_cash=(Button) findViewById(R.id.getCash);
		top_up=(Button) findViewById(R.id.top_up);
		top_up.setOnClickListener(this);
		get_cash.setOnClickListener(this);
		
		listView=(XListView) findViewById(R.id.logs);
		listView.setPullLoadEnable(true);//可上拉刷新
		listView.setXListViewListener(this);//完成上拉刷新
		mTextHong.setOnClickListener(this);
		mHandler=new Handler();
		acountJs=new NetManager.JSONObserver(){

			@Override
			public void success(String content) {
				cancelDialog();
			}

			@Override
			public void success(JSONObject obj) {
				hasGetAccount=true;
				cancelDialog();
				ReturnMode model=MyData.getPerson(obj.toString(), ReturnMode.class);
				if(model.getSuccess()){
					account=JSON.parseObject(model.getData().toString().trim(), Account.class);
					if(account!=null){
						// Each amount is split over two views: the (int) cast truncates, so 12.75
						// shows "12." in the first view, and SepFloat.getDecimal supplies the part
						// after the point for the second.
						account_int_1.setText((int)account.getAvailable()+".");
						account_faloat_1.setText(SepFloat.getDecimal(account.getAvailable()));
						account_int_2.setText((int)account.getMessageMoney()+".");
						account_faloat_2.setText(SepFloat.getDecimal(account.getMessageMoney()));
					}
				}
			}

			@Override
			public void onstart() {
				showDialog(context, "");
			}

			@Override
			public void failure(String error) {
				cancelDialog();
			}};
			
		recordsJs = new NetManager.JSONObserver() {

				@Override
				public void success(String content) {
					cancelDialog();
				}

				@Override
				public void success(JSONObject obj) {
					hasGetRecord=true;
					cancelDialog();
					ReturnMode model = MyData.getPerson(obj.toString(),
							ReturnMode.class);
					if (model.getSuccess()) {
						list=JSON.parseArray(model.getData().toString().trim(),Record.class);
						// By precedence this reads (non-empty list) or (page other than 1): page 1
						// with records builds a fresh adapter, any later page appends even an
						// empty result, and only an empty page 1 hides the list behind the nodata
						// text.
						if(list!=null&&list.size()!=0||page!=1){
							if(page==1){
								listView.setVisibility(View.VISIBLE);
								nodata.setVisibility(View.GONE);
								adapter=new MoneyAdapter(getApplicationContext(),list);
								listView.setAdapter(adapter);
							}else{
								adapter.addItem(list);
								adapter.notifyDataSetChanged();
							}
						}else{
							listView.setVisibility(View.GONE);
							nodata.setVisibility(View.VISIBLE);
						}
					}
				}

				@Override
				public void onstart() {
					showDialog(context, "");
				}

				@Override
				public void failure(String error) {
					cancelDialog();
				}
			};
	}
	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		getAcountData();
		// the records are fetched anew from the first page, so no loaded page is appended twice
		page = 1;
		getRecordsData(page);
		
	}

	//获取个人账户余额
	private void getAcountData(){
		NetManager getAccount = new NetManager();
		ParamRequest param = new ParamRequest();
		String data = DriverConnect.getaccount(PreferencesUtils
				.getStringPreference(getApplicationContext(), "mUserKey", null),
				PreferencesUtils.getIntPreference(getApplicationContext(),
						"mUserId", 0));
		String time = TimeUtils.getFormateDateSimple();
		param.add("data", data);
		param.add("timestamp", time);
		param.add("action", "account");
		// The sign is the encryption of data, action, "102", "1.0", the timestamp and a fixed key
		// string, joined in that order; data and time are the same values sent as parameters, so
		// time is read once and reused.
		param.add("sign", ParamRequest.encryption(data
				+ "account" + "102" 
				+ "1.0" + time + "REPLACE_WITH_SIGN_KEY"));
		getAccount.post(getApplicationContext(), null, param, acountJs);
		
	}
	//获取记录消息
	private void getRecordsData(int pagenum){
		NetManager getRecords = new NetManager();
		ParamRequest param = new ParamRequest();
		// Same request shape as getAcountData, with the page number added to the data payload and
		// the action set to record.
		String data = DriverConnect.getrecord(PreferencesUtils
				.getStringPreference(getApplicationContext(), "mUserKey", null),
				PreferencesUtils.getIntPreference(getApplicationContext(),
						"mUserId", 0),pagenum);
		String time = TimeUtils.getFormateDateSimple();
		param.add("data", data);
		param.add("timestamp", time);
		param.add("action", "record");
		param.add("sign", ParamRequest.encryption(data
				+ "record" + "102" 
				+ "1.0" + time + "REPLACE_WITH_SIGN_KEY"));
		getRecords.post(getApplicationContext(), null, param, recordsJs);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mymoney_gethongbao:
			initgetvoucher();
			break;	
		case R.id.getCash:
			Intent getmoney=new Intent();
			getmoney.setClass(getApplicationContext(), GetMoney.class);
			startActivity(getmoney);
			break;
		case R.id.top_up:
			Intent top=new Intent();
			top.setClass(this, TopUp_1.class);
			startActivity(top);
			break;
		default:
			break;
		}
		// Runs after the switch for every click, including the red-packet label and unknown ids,
		// so the slide animation is applied even when no activity was started.
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
	//获取红包信息
	private void initgetvoucher(){
		ParamRequest param=new ParamRequest();
		// Here the key comes from AppContext.getUserKey(), the request goes through
		// NetManager.getInstance(), and the sign covers data, action, "102", "1.0" and the
		// timestamp.
		String data=DriverConnect.getvoucher(AppContext.getUserKey(), 1);
		String time=TimeUtils.getFormateDateSimple();
		param.add("data", data);
		param.add("timestamp", time);
		param.add("action", "getvoucher");
		param.add("sign",ParamRequest.encryption(data+"getvoucher"
				+ "102"
				+ "1.0" 
				+ time));
		NetManager.getInstance().post(getApplicationContext(), null, param, voucherJs);
	}
	/**
	 * Claiming a red packet can change the balance, so success calls getAcountData to refresh the
	 * figures; a refusal shows the reply's message as a toast, and any exception while parsing is
	 * only printed.
	 */
	NetManager.JSONObserver voucherJs=new NetManager.JSONObserver(){

		@Override
		public void success(String content) {
			cancelDialog();
		}

		@Override
		public void success(JSONObject obj) {
			cancelDialog();
			try {
				ReturnMode mrMode=MyData.getPerson(obj.toString(), ReturnMode.class);
				if(mrMode.getSuccess()){
					getAcountData();
				}else{
					AppContext.Toast(context, mrMode.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onstart() {
			// Cancels any dialog still open before showing the "正在获取" one.
			cancelDialog();
			showDialog(context,"正在获取");
		}

		@Override
		public void failure(String error) {
			cancelDialog();
		}};
			/**
			 * Stops both pull indicators and stamps the refresh time; callers run it straight
			 * after posting a request, so the indicators stop before the reply arrives.
			 */
			private void onLoad() {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime(new Date().toLocaleString());
			}

	/**
	 * 刷新监听事件
	 */
	@Override
	public void onRefresh() {
		// The request is posted after a 2000 ms delay on the Handler made in onCreate; page
		// returns to 1 so recordsJs builds a fresh adapter instead of appending.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				getRecordsData(page);
				onLoad();
			}
		}, 2000);
	}
	/**
	 * 加载监听事件
	 */
	@Override
	public void onLoadMore() {
		// page is raised before the request, so after pages 1 and 2 the next pull asks for page 3
		// and recordsJs appends its rows to the existing adapter.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				getRecordsData(page);
				onLoad();
			}
		}, 2000);
	}
}
