/*
 * Shows the driver's messages in a paged pull-to-refresh list and can mark all of them as read.
 * getMessageData posts a signed "messages" request for one page, using the user key and id stored
 * at login. The shared observer messagejs reads the page field when the reply arrives: page 1
 * builds a new adapter, and later pages append to it. Pull-to-refresh resets page to 1, and
 * load-more increments it. The "all read" button posts a separate "readmessages" request with its
 * own observer.
 */
package com.example.lanrono_driver.activity;

import Util.ParamRequest;
import Util.toast;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lanrono.driver.adapter.MessageAdapter;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.TimeUtils;
import com.alibaba.fastjson.JSON;
import com.example.lanrono.driver.Entity.Message;
import com.example.aapinche.driver.listview.XListView;
import com.example.lanrono_driver.R;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息中心
 * 
 * @ClassName: MessageCenter
 */
public class MessageCenter extends BaseActivity implements XListView.IXListViewListener {

	private XListView listview;
	private MessageAdapter adapter;
	private Context context;
	/**
	 * Holds only the most recently received page, replaced on each reply.
	 */
	private List<Message> list;
	private NetManager.JSONObserver messagejs;
	private Handler mHandler;
	/**
	 * Shared by the request code and the observer; the observer reads it at reply time to decide
	 * between replacing and appending.
	 */
	private int page = 1;
	private TextView allRead, nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center);
		setPageName("MessageCenter");
		init();
		getMessageData(page);
	}

	private void init() {
		context = this;
		nodata = (TextView) findViewById(R.id.nodata);
		listview = (XListView) findViewById(R.id.message_list);
		allRead = (TextView) findViewById(R.id.all_has_read);
		allRead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marking messages as read is only offered once a first page has created the
				// adapter.
				if (adapter != null) {
					readmessages();
				}

			}
		});
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		mHandler = new Handler();
		messagejs = new NetManager.JSONObserver() {

			@Override
			public void success(String content) {
				cancelDialog();
			}

			@Override
			public void success(JSONObject object) {
				cancelDialog();
				ReturnMode model = MyData.getPerson(
						object.toString(), ReturnMode.class);
				if (model.getSuccess()) {
					list = JSON.parseArray(model.getData().toString().trim(),
							Message.class);
					if (list != null && list.size() > 0) {
						// Page 1 builds a new adapter, so a refresh drops pages appended earlier;
						// for example, after pages 1 to 3 a refresh shows only the new page 1.
						if (page == 1) {
							allRead.setVisibility(View.VISIBLE);
							listview.setVisibility(View.VISIBLE);
							nodata.setVisibility(View.GONE);
							adapter = new MessageAdapter(context, list);
							listview.setAdapter(adapter);
						} else {
							adapter.addItem(list);
							adapter.notifyDataSetChanged();
						}
					} else {
						// An empty first page swaps the list for the no-data view, while an empty
						// later page only shows a toast.
						if (page == 1) {
							listview.setVisibility(View.GONE);
							nodata.setVisibility(View.VISIBLE);
						} else {
							toast.toastShort(context, "无最新数据");
						}
					}
				} else {
					toast.toastLong(getApplicationContext(), model.getMsg());
				}
			}

			@Override
			public void onstart() {
				showDialog(context, "正在获取数据");
			}

			@Override
			public void failure(String error) {
				cancelDialog();
				toast.toastShort(context, "服务器连接失败！");
			}
		};

	}

	/**
	 * 获得消息列表信息
	 * 
	 * @param page
	 *            页码
	 */
	private void getMessageData(int page) {
		// A new NetManager is created for each request here, whereas Login uses
		// NetManager.getInstance().
		NetManager getMessage = new NetManager();
		ParamRequest param = new ParamRequest();
		// The key defaults to null and the id to 0 if login never stored them; both go into the
		// data payload.
		String userkey = PreferencesUtils.getStringPreference(
				getApplicationContext(), "mUserKey", null);
		int userId = PreferencesUtils.getIntPreference(getApplicationContext(),
				"mUserId", 0);
		String data = DriverConnect.getrecord(userkey, userId, page);
		param.add("data", data);
		String time = TimeUtils.getFormateDateSimple();
		param.add("timestamp", time);
		param.add("action", "messages");
		// The hash input joins data, action, "102", "1.0", timestamp and the fixed key in that
		// order, which differs from Login's order.
		String sign = ParamRequest.encryption(data + "messages" + "102" + "1.0"	+ time + "YOUR_SIGN_KEY");
		param.add("sign", sign);
		getMessage.post(getApplicationContext(), null, param, messagejs);
	}

	@Override
	public void back(View v) {
		finish();
	}

	/**
	 * Stops both the refresh and load-more indicators and stamps the refresh time; it runs right
	 * after posting, so it does not wait for the reply.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(new Date().toLocaleString());
	}

	@Override
	public void onRefresh() {
		// The Handler was made on the UI thread in init, so this runs there after 2000 ms.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				getMessageData(page);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is advanced before the request, so the observer sees the new number and
				// appends.
				page++;
				getMessageData(page);
				onLoad();
			}
		}, 2000);
	}

	private void readmessages() { // 设置已读
		// Its onstart cancels any dialog instead of showing one, so this request has no loading
		// indicator.
		NetManager.JSONObserver readJs = new NetManager.JSONObserver() {

			@Override
			public void success(String content) {
				cancelDialog();
			}

			@Override
			public void success(JSONObject object) {
				cancelDialog();
				ReturnMode model = MyData.getPerson(
						object.toString(), ReturnMode.class);
				// On success only the server's message is shown; the list already on screen is not
				// reloaded.
				if (model.getSuccess()) {
					toast.toastShort(context, model.getMsg());
				}
			}

			@Override
			public void onstart() {
				cancelDialog();
			}

			@Override
			public void failure(String error) {

				cancelDialog();
				toast.toastShort(context, "服务器连接失败！");
			}
		};
		NetManager read = new NetManager();
		ParamRequest param = new ParamRequest();
		String userkey = PreferencesUtils.getStringPreference(context, "mUserKey",
				null);
		int userId = PreferencesUtils.getIntPreference(context, "mUserId", 0);
		// DriverConnect.getaccount builds the payload from the same key and id as the list
		// request.
		String data = DriverConnect.getaccount(userkey, userId);

		param.add("data", data);
		String time = TimeUtils.getFormateDateSimple();
		param.add("timestamp", time);
		param.add("action", "readmessages");
		String sign = ParamRequest.encryption(data + "readmessages" + "102" + "1.0"	+ time + "YOUR_SIGN_KEY");
		param.add("sign", sign);
		read.post(getApplicationContext(), null, param, readJs);
	}

}
