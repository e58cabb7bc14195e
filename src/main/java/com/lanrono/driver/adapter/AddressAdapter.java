/*
 * Adapts a list of PoiItem search results to a ListView, showing each item's title and city name
 * in a place_item row.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.example.lanrono_driver.R;

import java.util.List;

/**
 * The places a search found, each with its city (layout place_item).
 */
public class AddressAdapter extends BaseAdapter {
	private Context context;
	private List<PoiItem> list;

	public AddressAdapter(Context context, List<PoiItem> list) {
		this.context = context;
		// The list is kept by reference and must not be null; changes to it appear after
		// notifyDataSetChanged.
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
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressViewHolder holder;
		// A row is inflated once and then reused with its holder in the view tag, so findViewById
		// runs only for new rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.place_item, null);
			holder = new AddressViewHolder();
			holder.addressName = (TextView) convertView.findViewById(R.id.addressName);
			holder.cityName = (TextView) convertView.findViewById(R.id.cityName);
			convertView.setTag(holder);
		} else {
			holder = (AddressViewHolder) convertView.getTag();
		}
		holder.addressName.setText(list.get(position).getTitle());
		holder.cityName.setText(list.get(position).getCityName());
		return convertView;
	}
}
