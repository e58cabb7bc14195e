/*
 * Binds Record entries to money-log rows, placing a day header only on the first row of each day.
 * refreshVisble scans the list once and stores, for each position, a visibility value as a string.
 * "0" is View.VISIBLE, used when the day differs from the last header, and "8" is View.GONE.
 * getView parses these values and applies them to log_day. The constructor and addItem both
 * rebuild the table, and it must be rebuilt after every change to the list so that positions stay
 * aligned.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lanrono.driver.Entity.Record;
import com.example.lanrono_driver.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MoneyAdapter extends BaseAdapter {
	private Context context;
	private List<Record> list;
	private List<String> isVisible;
	private DateFormat formatEnd = new SimpleDateFormat("MM月dd日");
	private DateFormat formatStart = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private DateFormat formatMin = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Day string of the most recent header seen while refreshVisble scans the list.
	 */
	private String previous;
	/**
	 * Day of the first record, compared with the current date in getView to decide whether row 0
	 * reads "今天".
	 */
	private String firstTime;

	public MoneyAdapter(Context context, List<Record> list) {
		this.context = context;
		this.list = list;
		refreshVisble();

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.logs_item, null);
			holder = new ViewHolder();
			holder.logDay = (TextView) convertView.findViewById(R.id.log_day);
			holder.logType = (TextView) convertView.findViewById(R.id.log_type);
			holder.moneyAccount = (TextView) convertView
					.findViewById(R.id.money_amount);
			holder.logTime = (TextView) convertView.findViewById(R.id.log_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Record recode = list.get(position);

		// Row 0 always shows its header. The current date is formatted as month and day only, so
		// the check is a string match against firstTime.
		if (position == 0) {
			Date nowTime=new Date();
			String today=formatEnd.format(nowTime);
			
			if(today.equals(firstTime))
			{
				holder.logDay.setText("今天");
			}else
			{
				try {
					holder.logDay.setText(formatEnd.format(formatStart.parse(recode.getCreateTime())));
				} catch (ParseException e) {
					e.printStackTrace();
					holder.logDay.setText("");
				}
			}
			
			holder.logDay.setVisibility(View.VISIBLE);
		} else {
			// Integer.parseInt turns the stored "0" or "8" back into VISIBLE or GONE.
			holder.logDay.setVisibility(Integer.parseInt(isVisible.get(position)));

			try {
				holder.logDay.setText(formatEnd.format(formatStart.parse(recode.getCreateTime())));
			} catch (ParseException e) {
				// A time that fails to parse here also failed in refreshVisble, which stored "8"
				// for it, so the stale text of a recycled view stays hidden.
				e.printStackTrace();
			}
		}

		holder.logType.setText(recode.getRemarks());
		// Amounts at or below zero use back_red, and positive amounts use text_green.
		holder.logType.setTextColor(recode.getMoney()<=0?context.getResources().getColor(R.color.back_red):context.getResources().getColor(R.color.text_green));
		 // Non-negative amounts get an explicit "+" prefix, while negative ones keep their own
		 // minus sign.
		 String money=recode.getMoney()<0?""+recode.getMoney():("+"+recode.getMoney());
		holder.moneyAccount.setText(money);
		try {
			holder.logTime.setText("操作时间"+formatMin.format(formatStart.parse(recode.getCreateTime())));
		} catch (ParseException e) {
			e.printStackTrace();
			holder.logTime.setText("");
		}

		return convertView;
	}

	public void addItem(List<Record> addlist) {

		for (Record re : addlist) {

			list.add(re);
		}
		// Rebuilding after appending gives the new rows their visibility entries, and a new first
		// row of a day may differ from the old last day.
		this.refreshVisble();

	}

	public void refreshVisble() {
		isVisible = new ArrayList<String>();
		// The list must hold at least one record whenever this runs, because list.get(0) throws on
		// an empty list.
		Record temp = list.get(0);
		try {
			this.previous = formatEnd.format(formatStart.parse(temp
					.getCreateTime()));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		this.firstTime=this.previous;
		// Every row adds one entry, so indices stay aligned; a later row whose time fails to parse
		// shows no day header.
		isVisible.add("0");// 设置第一项是显现的

		for (int i = 1; i < list.size(); i++) {
			try {
				// For days A, A, B, B the table becomes "0", "8", "0", "8", because previous only
				// advances when a new day starts.
				if (formatEnd.format(formatStart.parse(list.get(i)
						.getCreateTime())).equals(previous)) {
					isVisible.add("8");
				} else {
					isVisible.add("0");
					previous = formatEnd.format(formatStart.parse(list.get(i)
							.getCreateTime()));
				}
			} catch (ParseException e) {
				e.printStackTrace();
				isVisible.add("8");
			}
		}

	}

}
