/*
 * Lets a driver view and edit a saved frequent route: start and end places with coordinates, and
 * start and end times. On creation it binds the views and requests the saved route, and a
 * successful reply fills the places, times and coordinates. Tapping a time field posts a message
 * to a Handler, which opens a 24-hour TimePickerDialog through the activity's managed-dialog
 * callbacks. Tapping a place opens SearchPlace for a result, and onActivityResult stores the
 * returned name and coordinates. Submit posts the current fields and closes the screen once the
 * server reports success.
 */
package com.example.lanrono_driver.activity;

import Util.ParamRequest;
import Util.toast;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.TimeUtils;
import com.alibaba.fastjson.JSON;
import com.example.lanrono.driver.Entity.Ride;
import com.example.lanrono_driver.R;

import org.json.JSONObject;

public class OfenRoute extends BaseActivity {
	private TextView startTime;
	private TextView endTime;
	private Handler dateandtimeHandler;// 用来弹出时间选择框
	/**
	 * Written only by the picker listeners; loading the saved route changes just the displayed
	 * text, so the picker opens at 0:00 or at the last time picked.
	 */
	private int startHour;// 出发时间
	private int startMinute;
	private int endHour;// 到达时间
	private int endMinute;
	/**
	 * The Handler maps these message codes to dialog ids: 1 opens dialog 3 and 2 opens dialog 4.
	 */
	private final int SHOW_START_TIMEPICK = 1;// 出发时间的id
	private final int SHOW_END_TIMEPICK = 2;// 到达时间的id
	private final int START_TIME_DIALOG_ID = 3;
	private final int END_TIME_DIALOG_ID = 4;
	private Context context;
	private TextView startArea;// 出发区域
	private TextView endArea;// 到达区域
	/**
	 * All four coordinates stay 0.0 until getRide or onActivityResult sets them, and setride sends
	 * them as strings built with +"", so 31.2 becomes "31.2".
	 */
	private double fromLat;// 起点纬度
	private double fromLng;// 起点经度
	private double toLat;// 终点纬度
	private double toLng;// 终点经度
	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ofen_route);
		setPageName("OfenRoute");
		context = this;
		init();
	}

	// 时间选择器
	private void updateTimeDisplay(int id) {// 将选中的出发时间和到达时间显示出来
		switch (id) {
		case START_TIME_DIALOG_ID:
			startTime.setText(new StringBuilder().append(startHour).append(":")
					.append(startMinute < 10 ? "0" + startMinute : startMinute));
			break;
		case END_TIME_DIALOG_ID:
			endTime.setText(new StringBuilder().append(endHour).append(":")
					.append(endMinute < 10 ? "0" + endMinute : endMinute));
			break;
		}
	}

	private TimePickerDialog.OnTimeSetListener startTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			startHour = hourOfDay;
			startMinute = minute;
			updateTimeDisplay(START_TIME_DIALOG_ID);// 更新出发时间的事件处理器
		}

	};

	private TimePickerDialog.OnTimeSetListener endTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			endHour = hourOfDay;
			endMinute = minute;
			updateTimeDisplay(END_TIME_DIALOG_ID);// 更新到达时间的事件处理器
		}

	};

	/**
	 * showDialog creates each id once and caches the dialog; any other id gets null, and the final
	 * true selects the 24-hour view.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case START_TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, startTimeSetListener,
					startHour, startMinute, true);
			break;
		case END_TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, endTimeSetListener, endHour,
					endMinute, true);
			break;
		}
		return dialog;
	}

	/**
	 * Runs before every showing of a cached dialog, so the picker opens at the stored time instead
	 * of the time it held when first created.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case START_TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(startHour, startMinute);
			break;
		case END_TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(endHour, endMinute);
			break;
		}
	}

	public void init() {
		startTime = (TextView) findViewById(R.id.start_time);
		endTime = (TextView) findViewById(R.id.end_time);
		startArea = (TextView) findViewById(R.id.start_place);
		endArea = (TextView) findViewById(R.id.end_place);
		submit = (Button) findViewById(R.id.submit);
		// Built without a Looper, so it handles messages on the thread that runs init, which is
		// the main thread here.
		dateandtimeHandler = new Handler() {// 处理器，根据点击的控件显示对应的时间选择框

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_START_TIMEPICK:
					showDialog(START_TIME_DIALOG_ID);
					break;
				case SHOW_END_TIMEPICK:
					showDialog(END_TIME_DIALOG_ID); // 显示到达时间dialog
					break;
				}
			}

		};
		startTime.setOnClickListener(new View.OnClickListener() {// 点击显示出发时间

					@Override
					public void onClick(View arg0) {
						Message msg = new Message();
						// If the clicked view is not this field, what stays 0, which matches no
						// case, so no dialog opens.
						if (startTime.equals(arg0)) {
							msg.what = SHOW_START_TIMEPICK;
						}
						dateandtimeHandler.sendMessage(msg);
					}

				});
		endTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
				if (endTime.equals(arg0)) {
					msg.what = SHOW_END_TIMEPICK;
				}
				dateandtimeHandler.sendMessage(msg);
			}
		});
		startArea.setOnClickListener(new View.OnClickListener() {// 出发区域

					@Override
					public void onClick(View arg0) {
						Intent intent_startPlace = new Intent();
						intent_startPlace.setClass(context,
								SearchPlace.class);
						// Request code 0 tells onActivityResult that the result is the start
						// place; the end place uses 1.
						startActivityForResult(intent_startPlace, 0);
					}

				});

		endArea.setOnClickListener(new View.OnClickListener() {// 到达区域

					@Override
					public void onClick(View arg0) {
						Intent intent_endPlace = new Intent();
						intent_endPlace.setClass(context, SearchPlace.class);
						startActivityForResult(intent_endPlace, 1);
					}
				});
		submit.setOnClickListener(new View.OnClickListener() {//提交常用路线

			@Override
			public void onClick(View v) {
				// Only the place texts are checked, so empty time fields are still submitted as
				// empty strings.
				if (startArea.getText().toString().equals("")
						|| endArea.getText().toString().equals("")) {
					toast.toastShort(context,"请填写完整起点和终点位置！");
				}else {
					setride();
				}
			}
		});
		// Called last because its callback writes to views that must already be bound above.
		getRide();
	}
	private void getRide(){
		NetManager.JSONObserver getrideJs = new NetManager.JSONObserver() {

			@Override
			public void success(JSONObject object) {
				ReturnMode Model = MyData.getPerson(object.toString(), ReturnMode.class);
				// The form is filled only when the call succeeded, data is present, it parses to a
				// Ride, and that Ride's start latitude is not an empty string; otherwise the
				// fields keep their defaults.
				if (Model.getSuccess()) {
					if (Model.getData() != null) {
						Ride ride = JSON.parseObject(Model.getData().toString(), Ride.class);
						if (ride != null&& !ride.getStartLat().equals("")) {
							startArea.setText(ride.getStartAddress());
							endArea.setText(ride.getEndAddress());
							// Coordinates are parsed from strings in the reply, while times are
							// copied only as text.
							fromLat = Double.parseDouble(ride.getStartLat());
							fromLng = Double.parseDouble(ride.getStartLng());
							startTime.setText(ride.getStartTime());
							endTime.setText(ride.getEndTime());
							toLat = Double.parseDouble(ride.getEndLat());
							toLng = Double.parseDouble(ride.getEndLng());
						}
					}
				}else {
					// A failed call shows the server message for longer than the success toast in
					// setride.
					toast.toastLong(getApplicationContext(), Model.getMsg());
				}
			}

			@Override
			public void success(String content) {
			}

			@Override
			public void failure(String error) {
			}

			@Override
			public void onstart() {
			}
		};
		NetManager getrideRequest = new NetManager();
		ParamRequest param = new ParamRequest();
		// Built from the stored user key, which defaults to null, and the user id, which defaults
		// to 0, as read from preferences.
		final String data = DriverConnect.getcar(PreferencesUtils.getStringPreference(getApplicationContext(),"mUserKey", null), 
				PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId",0));
		// The same timestamp goes both into its own parameter and into the signature input.
		final String time=TimeUtils.getFormateDateSimple();
		param.add("data", data);
		param.add("timestamp", time);
		param.add("action", "ride");
		// The signature input has the same layout setride() uses, so any change to the signing
		// scheme must be made in both places.
		param.add("sign", ParamRequest.encryption(data+"ride"+"102"+"1.0"+time));
		getrideRequest.post(getApplicationContext(), null, param, getrideJs);
	}
	private void setride() {
		NetManager.JSONObserver setrideJs = new NetManager.JSONObserver() {
			@Override
			public void success(JSONObject object) {
				ReturnMode Model = MyData.getPerson(object.toString(), ReturnMode.class);
				if (Model.getSuccess()) {
					// The activity closes before the toast, so the toast uses the application
					// context, which outlives this screen.
					finish();
					toast.toastShort(getApplicationContext(),Model.getMsg());
				}else {
					toast.toastLong(getApplicationContext(), Model.getMsg());
				}
			}

			@Override
			public void success(String content) {
			}
			@Override
			public void failure(String error) {
			}

			@Override
			public void onstart() {
			}
		};
		NetManager setride = new NetManager();
		ParamRequest param = new ParamRequest();
		// Sends the current on-screen place names and times with the coordinates in longitude,
		// latitude order for the start and then the end.
		String data = DriverConnect.getsetride(
				PreferencesUtils.getStringPreference(getApplicationContext(),
						"mUserKey", null),
				PreferencesUtils.getIntPreference(getApplicationContext(),
						"mUserId", 0), startArea.getText().toString(),endArea.getText().toString(), 
						fromLng+"",fromLat+"",toLng+"",toLat+"",
						startTime.getText().toString(),endTime.getText().toString());
		String time = TimeUtils.getFormateDateSimple();
		param.add("data", data);
		param.add("timestamp", time);
		param.add("action", "setride");
		param.add("sign",
				ParamRequest.encryption(data + "setride" + "102"
						+ "1.0" + time));
		setride.post(getApplicationContext(), null, param, setrideJs);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 从地点搜索界面返回的时候用。这里requestCode可以判定返回的是起点还是终点
		// Only RESULT_OK is handled, so cancelling the search leaves the current place and
		// coordinates unchanged.
		switch (resultCode) {
		case RESULT_OK:
			String placeName = data.getStringExtra("placeName");
			if (requestCode == 0) {
				startArea.setText(placeName);
				// Missing lat or lon extras give 0, the same value as an unset coordinate.
				fromLat = data.getDoubleExtra("lat", 0);
				fromLng = data.getDoubleExtra("lon", 0);
			}
			if (requestCode == 1) {
				endArea.setText(placeName);
				toLat = data.getDoubleExtra("lat", 0);
				toLng = data.getDoubleExtra("lon", 0);
			}
			break;
		}
	}
	@Override
	public void back(View view) {
		this.finish();
	}
}
