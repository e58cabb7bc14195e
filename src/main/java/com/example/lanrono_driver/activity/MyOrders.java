/*
 * Lists the driver's orders in two tabs, real-time (demondType 1) and reservation (demondType 2),
 * paged through an XListView. Every load posts an orders request whose data carries the page and
 * type, and the single observer js replaces the list on page 1 or appends on later pages, reading
 * the shared page field when the reply arrives. Switching tab, resuming, refreshing and loading
 * more each set page and demondType before requesting. Tapping the row of an order in state 1
 * opens GetCaseSuccess with that order.
 */
package com.example.lanrono_driver.activity;

import Util.ParamRequest;
import Util.toast;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanrono.driver.adapter.OrderAdapter;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.TimeUtils;
import com.alibaba.fastjson.JSON;
import com.example.lanrono.driver.Entity.Order;
import com.example.aapinche.driver.listview.XListView;
import com.example.lanrono_driver.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的订单activity
 *
 */
public class MyOrders extends BaseActivity implements XListView.IXListViewListener {
	private Context context;
	private List<String>isVisible;
	private String firstTime;
	private TextView realTime;
	private TextView yuyue;
	private XListView listOrder;
	private int visible=View.VISIBLE;
	private int gone=View.GONE;
	private OrderAdapter adapter;
	private List<Order> list;
	private DateFormat formatEnd=new SimpleDateFormat("MM月dd日");
	private DateFormat formatStart=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private TextView nodata;
	private int page=1;
	private int type=1;
	private static String previous;
	private ProgressDialog dialog;
	private Handler mHandler;
	private NetManager.JSONObserver js;
	private int demondType=1;//默认是实时单
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.myorder);
		super.onCreate(savedInstanceState);
		/**
		 * 得到订单页的订单数据
		 */
		js=new NetManager.JSONObserver(){

			@Override
			public void success(String content) {
	
			}

			@Override
			public void success(JSONObject obj) {
				ReturnMode model=MyData.getPerson(obj.toString(), ReturnMode.class);
				if(model.getSuccess()){
					list=JSON.parseArray(model.getData().toString().trim(),Order.class);
					if(list==null||list.size()==0){
						// An empty reply on page 1 clears the adapter and shows the nodata text;
						// on a later page the list is kept and only a toast appears.
						if(page==1){
							listOrder.setAdapter(null);
							listOrder.setVisibility(View.GONE);
							nodata.setVisibility(View.VISIBLE);
						}else{
							//没有最新数据了
							toast.toastShort(getApplicationContext(), "无最新数据");
						}
					}else{
						if(page>1){
							adapter.addItem(list);
							adapter.notifyDataSetChanged();
						}else{
							nodata.setVisibility(View.GONE);
							listOrder.setVisibility(View.VISIBLE);
							// A new adapter and a new click listener are set up on each page-1
							// load, so the listener always reads the adapter of the tab last
							// loaded.
							adapter=new OrderAdapter(getApplicationContext(),list,listOrder);
							listOrder.setAdapter(adapter);
							/**
							 * 点击订单的跳转
							 */
							listOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
									// Position 0 keeps state 0 and opens nothing; other positions
									// are shifted down by one to index the adapter, so row
									// position 3 reads item 2.
									int state=0;
									if(position!=0){
										state=adapter.getStae(position-1);
									}
									if(state==1){//1已接单
										Intent intent=new Intent();
										intent.setClass(context, GetCaseSuccess.class);
										intent.putExtra("value", 1);
										Bundle mbBundle=new Bundle();
										mbBundle.putSerializable("mode",adapter.getItem(position-1));
										intent.putExtras(mbBundle);
										startActivity(intent);
									}
								}
							});
						}						
					}
				}else{
					toast.toastLong(getApplicationContext(),model.getMsg());
				}
			}

			@Override
			public void onstart() {
		
			}

			@Override
			public void failure(String error) {
		
			}};
		
		setPageName("MyOrder");
		context=this;
		// value defaults to 0; only 2 starts on the reservation tab, and any other value keeps the
		// real-time default of demondType 1.
		type =getIntent().getIntExtra("value", 0);
		
		listOrder=(XListView) findViewById(R.id.orderList);
		
		realTime=(TextView) findViewById(R.id.realtime_tv);
		yuyue=(TextView) findViewById(R.id.yuyue_tv);
		
		nodata=(TextView) findViewById(R.id.nodata);
		
		if(type==2){
			// Runs before the click listeners and handler are set, and sets demondType so the
			// getData at the end of onCreate also asks for reservations.
			mPageTwoPage();
		}
		
		/**
		 * 实时按钮点击事件
		 */
		realTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPageOnePage();
			}
		});
		/**
		 * 预约单按钮点击事件
		 */
		yuyue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPageTwoPage();
			}
		});
		listOrder.setPullLoadEnable(true);
		listOrder.setXListViewListener(this);
		
		isVisible=new ArrayList<String>();
		mHandler = new Handler();
		getData(page,demondType);

	}
	//实时单
	private void mPageOnePage() {
		// The active tab is disabled so pressing it again does nothing, and is shown red on white
		// while the other gets white text with no background; page goes back to 1 so the reply
		// replaces the list.
		yuyue.setEnabled(true);
		realTime.setEnabled(false);
		realTime.setTextColor(getResources().getColor(R.color.back_red));
		realTime.setBackgroundResource(R.color.white);
		yuyue.setTextColor(getResources().getColor(R.color.white));
		yuyue.setBackgroundDrawable(null);
		demondType=1;
		page=1;
		getData(page,demondType);
	}
	//预约单
	private void mPageTwoPage() {
		yuyue.setEnabled(false);
		realTime.setEnabled(true);
		realTime.setTextColor(getResources().getColor(R.color.white));
		realTime.setBackgroundDrawable(null);
		yuyue.setTextColor(getResources().getColor(R.color.back_red));
		yuyue.setBackgroundResource(R.color.white);
		demondType = 2;
		page = 1;
		getData(page,demondType);
	}
	public void onResume() {
		super.onResume();
		// Back from an order the list loads again from page 1, so that no page is appended twice.
		page = 1;
		NetManager getOrders = new NetManager();
		ParamRequest param = new ParamRequest();
		// Builds the same request as getData for page 1 of the current tab; demondType keeps
		// whichever tab was last chosen.
		String data = DriverConnect.getorders(PreferencesUtils
				.getStringPreference(getApplicationContext(), "mUserKey", null),
				PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0), page,
				demondType);
		param.add("data", data);
		String time = TimeUtils.getFormateDateSimple();
		param.add("timestamp", time);
		param.add("action", "orders");
		param.add("sign", ParamRequest.encryption(data+"orders"
				+ "102"
				+ "1.0" 
				+ time
				+ "REPLACE_WITH_SIGN_KEY"));
		getOrders.post(getApplicationContext(), null, param, js);
	}
	private void getData(int pageNum,int demondType2) {
		NetManager getOrders = new NetManager();
		ParamRequest param = new ParamRequest();
		String data = DriverConnect.getorders(PreferencesUtils
				.getStringPreference(getApplicationContext(), "mUserKey", null),
				PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0), pageNum,
				demondType2);
		param.add("data", data);
		String time = TimeUtils.getFormateDateSimple();
		param.add("timestamp", time);
		param.add("action", "orders");
		// The sign is the encryption of data, "orders", "102", "1.0", the timestamp and a fixed
		// key string in that order, over the same data and time sent as parameters.
		param.add("sign", ParamRequest.encryption(data+"orders"
				+ "102" 
				+ "1.0" 
				+ time
				+ "REPLACE_WITH_SIGN_KEY"));
		getOrders.post(getApplicationContext(), null, param, js);
	}
	public void back(View v){
		finish();
	}
	/**
	 * Called right after a request is posted, so the pull indicators stop without waiting for the
	 * reply.
	 */
	private void onLoad() {
		listOrder.stopRefresh();
		listOrder.stopLoadMore();
		listOrder.setRefreshTime(new Date().toLocaleString());
	}
	@Override
	public void onRefresh() {
		// After 2000 ms on the Handler made in onCreate, reloads page 1 of the current tab, which
		// makes js replace the adapter.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page=1;
				getData(page,demondType);
				onLoad();
			}
		}, 2000);
	}
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page is raised before requesting, so it stays raised even when the reply is
				// empty; js then only shows the no-data toast.
				page++;
				getData(page,demondType);
				onLoad();
			}
		}, 2000);
	}
}
