/*
 * Shows a fixed table of levels built from four parallel arrays, one row for each entry of levels.
 * getView fills each row from the same index in every array and shows a section title bar above
 * rows 0, 3 and 6, titled "入门级", "高手级别" and "大师级别". Other rows hide the bar. Rows are recycled
 * through a ViewHoder kept in the view tag, so every field is rewritten on each call.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lanrono_driver.R;

/**
 * 我的等级页面adapter函数
 * 
 */
public class MyLevelAdapter extends BaseAdapter {
	/**
	 * 声明listivew需要的各种数据
	 * **/
	private Context mContext;

	/**
	 * The length of levels sets the row count, so vipleveles, imagelevels and scorelevels must
	 * each be at least as long, or getView throws ArrayIndexOutOfBoundsException.
	 */
	private String[] levels;
	/**
	 * Drawable resource ids passed to setImageResource, one for each level.
	 */
	private int[] imagelevels;
	private String[] vipleveles;
	private String[] scorelevels;

	/**
	 * 在构造方法中把需要的数据传递进来
	 * **/
	public MyLevelAdapter(Context context, String[] levels, String[] vipleveles, int[] imagelevels,
			String[] scorelevels) {
		this.mContext = context;
		this.levels = levels;
		this.vipleveles = vipleveles;
		this.imagelevels = imagelevels;
		this.scorelevels = scorelevels;
	}

	/**
	 * 重写getCount方法
	 * **/
	@Override
	public int getCount() {
		return levels.length;
	}

	/**
	 * 重写getItem方法
	 * **/
	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than any entry of the arrays.
		return position;
	}

	/**
	 * 重写getItemId方法
	 * **/
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 重写getView方法
	 * **/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mylevel_listviewitem, null);
			hoder.t_levels = (TextView) convertView.findViewById(R.id.t1);
			hoder.image_levels = (ImageView) convertView.findViewById(R.id.t2);
			hoder.vip_levels = (TextView) convertView.findViewById(R.id.t3);
			hoder.score_levels = (TextView) convertView.findViewById(R.id.t4);
			hoder.titleBar=(LinearLayout) convertView.findViewById(R.id.item_level_title_ly);
			hoder.mTitle=(TextView) convertView.findViewById(R.id.item_level_title_tv);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// 给等级名称赋值
		hoder.t_levels.setText(levels[position]);
		// 给业绩积分赋值
		hoder.score_levels.setText(scorelevels[position]);
		// 给会员折扣赋值
		hoder.vip_levels.setText(vipleveles[position]);
		// 给等级图标赋值
		hoder.image_levels.setImageResource(imagelevels[position]);
		
		// The bar's visibility is set on every branch because a recycled view may come from a
		// title row. Without the final GONE, a reused row would keep showing an old title.
		if (position==0) {
			hoder.mTitle.setText("入门级");
			hoder.titleBar.setVisibility(View.VISIBLE);
		}else if(position==3){
			hoder.mTitle.setText("高手级别");
			hoder.titleBar.setVisibility(View.VISIBLE);
		}else if(position==6){
			hoder.mTitle.setText("大师级别");
			hoder.titleBar.setVisibility(View.VISIBLE);
		}else{
			hoder.titleBar.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 内部类ViewHoder，里面包含了各个UI的引用
	 * 
	 * **/
	class ViewHoder {
		/**
		 * t_levels, image_levels, vip_levels and score_levels map to the layout ids t1 to t4 in
		 * that order, and mTitle sits inside titleBar.
		 */
		TextView t_levels, score_levels, vip_levels,mTitle;// 文本控件引用
		ImageView image_levels;// 图像控件引用
		LinearLayout titleBar;
	}

}
