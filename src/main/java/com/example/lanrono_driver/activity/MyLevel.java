/*
 * Shows the signed-in driver's current member title and score, the next title with its remaining
 * points, and a list of the nine member levels; tapping a level opens RegisterMembers for it.
 * onCreate reads the person info once from AppContext and closes the screen when none is held, so
 * initView and the list only run with a non-null mPersoninfo. The four arrays go together to
 * MyLevelAdapter and share one index per level.
 */
package com.example.lanrono_driver.activity;

import Util.ImageUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrono.driver.adapter.MyLevelAdapter;
import com.lanrono.driver.app.AppContext;
import com.example.lanrono.driver.Entity.PersonInfo;
import com.example.lanrono_driver.R;

/**
 * 我的等级activity
 *
 */
public class MyLevel extends BaseActivity {

	private ListView mListView;
	private Context mContext;
	/**
	 * levels, vipleveles, imagelevels and scorelevels each hold nine entries, and entry i in each
	 * describes the same level, so any change must keep all four the same length and order.
	 */
	private String[] levels = { "一级", "二级", "三级", "四级", "五级", "六级", "七级",
			"八级", "九级" };// 用来装等级的字符串数组
	private String[] vipleveles = { "注册会员", "铁牌会员", "铜牌会员", "银牌会员", "黄金会员",
			"铂金会员", "蓝宝石会员", "红宝石会员", "钻石会员" };// 用来装会员等级的字符串数组
	private ImageView mUserLevelFace;
	private TextView mLevelName, mLevelNum, mChaName, mChaNum;
	private ImageView mChaNameImg;
	private PersonInfo mPersoninfo;
	private int[] imagelevels = { R.drawable.zhuce, R.drawable.tiepai,
			R.drawable.tongpai, R.drawable.yinpai, R.drawable.huangjin,
			R.drawable.bojin, R.drawable.lanbaoshi, R.drawable.hongbaoshi,
			R.drawable.zuanshi };// 用来装提示信息图片
	private String[] scorelevels = { "0-499分", "500-999分", "1000-1999分",
			"2000-4999分", "5000-9999分", "10000-99999分", "100000-999999分",
			"1000000-9999999分", "10000000-99999999分" };// 用来装提示信息分数文本

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylevel);
		mPersoninfo = AppContext.getPersonInfo();
		mContext = MyLevel.this;
		if (mPersoninfo == null) {
			finish();
		} else {
			initView();
			mListView.setAdapter(new MyLevelAdapter(mContext, levels,
					vipleveles, imagelevels, scorelevels));//用来适配listview
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(mContext, RegisterMembers.class);
					// The list position is 0-based and the level sent is 1-based: tapping the
					// third row sends level 3 with the name vipleveles[2].
					intent.putExtra("level", position + 1);
					intent.putExtra("name", vipleveles[position]);
					startActivity(intent);
				}
			});
		}
	}
	/**
	 * 完成view的初始化
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.level_list);
		mUserLevelFace = (ImageView) findViewById(R.id.mylevel_vip_myvipimg_img);
		mLevelName = (TextView) findViewById(R.id.mylevel_vip_myname_tv);
		mLevelNum = (TextView) findViewById(R.id.mylevel_vip_mynum_tv);
		mChaNum = (TextView) findViewById(R.id.mylevel_vip_yuenum_tv);
		mChaName = (TextView) findViewById(R.id.mylevel_vip_name_tv);
		mChaNameImg = (ImageView) findViewById(R.id.mylevel_vip_name_img);
		mLevelName.setText(mPersoninfo.getTitle());
		mLevelNum.setText(mPersoninfo.getScore());
		mChaNum.setText(mPersoninfo.getChaScore());
		mChaName.setText(mPersoninfo.getChatitle());
		// When getHuiyuanIco returns 0 the background is not set and the layout's own one stays;
		// the same check guards the next-title icon below.
		int levelic = ImageUtils.getHuiyuanIco(mPersoninfo.getTitle());
		if (levelic != 0) {
			mUserLevelFace.setBackgroundResource(levelic);
		}
		int chalevelic = ImageUtils.getHuiyuanIco(mPersoninfo.getChatitle());
		if (chalevelic != 0) {
			mChaNameImg.setBackgroundResource(chalevelic);
		}
	}
}
