/*
 * Binds a list of Message objects to list rows, showing each message's content, its creation date
 * and an unread marker. getView inflates message_item only when no recycled view is supplied, and
 * it caches the row's widgets in a MessageViewHolder stored as the view's tag. The adapter keeps a
 * reference to the caller's list rather than a copy, so addItem and any change made through
 * getList alter the rows that are shown.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.lanrono.driver.Entity.Message;
import com.example.lanrono_driver.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List<Message> list; 
	private DateFormat formatEnd = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * formatStart parses the stored creation time, and formatEnd re-emits only its date part, so
	 * the clock time is dropped from the row.
	 */
	private DateFormat formatStart = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");


	public MessageAdapter(Context context, List<Message> list) {
		this.context = context; 
		this.list = list;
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
		// The row id is simply the position, so ids shift when items are inserted before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.message_item, null);
			holder = new MessageViewHolder();

			holder.msg_title = (TextView) convertView.findViewById(R.id.msg_title);
			holder.msg_time = (TextView) convertView.findViewById(R.id.msg_time);
			holder.msg_ico = (Button) convertView.findViewById(R.id.msg_ico);

			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		holder.msg_title.setText(list.get(position).getContent());
		try {
			// On a parse failure the time view is emptied, so a reused row shows no other date.
			holder.msg_time.setText(formatEnd.format(formatStart.parse(list.get(position).getCreateTime())));
		} catch (ParseException e) {
			e.printStackTrace();
			holder.msg_time.setText("");
		}
		  
		// Unread messages show msg_ico, and read ones use INVISIBLE, which hides the icon but
		// keeps its space, so the title and time stay aligned across rows.
		if(false == list.get(position).isIsRead())
		{
			holder.msg_ico.setVisibility(View.VISIBLE);
		}else{
			holder.msg_ico.setVisibility(View.INVISIBLE);
		}
		

		return convertView;
	}
	
	
	/**
	 * addItem appends in order and does not notify observers, so the caller must call
	 * notifyDataSetChanged for the new rows to appear.
	 */
	public void addItem(List<Message> addlist )
	{
		for(Message ms:addlist)
		{
			list.add(ms); 
		}
	}
	public List<Message> getList() {
		return list;
	}

}
