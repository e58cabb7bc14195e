/*
 * Binds a list of orders to list rows, shows a month-day label only on the first row of each
 * creation day, and lets rows that have a voice clip play it. refreshVisble precomputes whether
 * each row shows its label, and getView reads that by position. A voice click runs
 * playVoice(position), which records the row's holder and then calls download to fetch the clip on
 * a background thread. The success callback starts playback on another thread, plus a ticker that
 * messages the handler every 300 ms to animate that row's icon. The flags isplay, isend and
 * voiceCanClicked are shared across these threads and control the ticker, the icon reset and
 * further clicks.
 */
package com.lanrono.driver.adapter;

import Util.DownLoadVoice;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.connect.SpeechSynthesizers;
import com.lanrono.driver.model.PushMode;
import com.example.lanrono.driver.Entity.Order;
import com.example.lanrono.driver.Entity.UtilTypes;
import com.example.lanrono_driver.R;
import com.example.lanrono_driver.activity.WeiYue;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private Context context;
	private List<Order> list;
	private ListView listOrder;
	/**
	 * Holder of the row whose icon animates; playVoice(position) sets it and every handler tick
	 * reads it.
	 */
	private ViewHolder refreshHolder;
	/**
	 * Cleared while a clip plays and set again when it ends or the download fails, so clicks
	 * during playback are ignored.
	 */
	private boolean voiceCanClicked = true;
	/**
	 * Visibility code per position, kept as a string: "0" is View.VISIBLE and "8" is View.GONE,
	 * parsed in getView.
	 */
	private List<String> isVisible;
	private DateFormat formatEnd = new SimpleDateFormat("MM月dd日");
	private DateFormat formatStart = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private DateFormat formatcreat = new SimpleDateFormat("MM-dd HH:mm:ss");
	private MediaPlayer player;
	private boolean isplay;
	private boolean isend;
	private Thread playThread;
	/**
	 * Adapter position of the clip last requested, compared against the visible range on each
	 * tick.
	 */
	private int playingPosition;
	private Handler handler;
	private int iconFrame;
	/**
	 * Animation frames; index 2 also serves as the idle icon.
	 */
	private int[] voicedrable;
	private String fileName;
	/**
	 * Last day label seen while refreshVisble walks the list; firstTime keeps the first row's
	 * label for the today check.
	 */
	private String previous;
	private String firstTime;
	private PushMode pushmode=new PushMode();
	public OrderAdapter(Context c, List<Order> l, ListView order) {
		list = l;
		context = c;
		listOrder = order;
		refreshVisble();
		voicedrable = new int[3];
		voicedrable[0] = R.drawable.laba_1;
		voicedrable[1] = R.drawable.laba_2;
		voicedrable[2] = R.drawable.laba;
		// Created without a looper argument, so it handles ticks on the thread that constructs the
		// adapter. Each tick advances iconFrame, so ticks one to four show frames 0, 1, 2, 0.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int firstVisiblePosition = listOrder
						.getFirstVisiblePosition();
				int lastVisiblePosition = listOrder.getLastVisiblePosition();
				// The +1 matches the child offset in playVoice(position), so a tick only animates while
				// that row is still on screen; otherwise the icon is reset to the idle frame.
				if (playingPosition + 1 >= firstVisiblePosition&&playingPosition <= lastVisiblePosition) {
					refreshHolder.voice_ico
							.setBackgroundResource(voicedrable[iconFrame % 3]);
					iconFrame++;
				} else {
					refreshHolder.voice_ico
							.setBackgroundResource(voicedrable[2]);
				}
				// Once end() has set isend, the next tick restores the idle icon and re-enables
				// clicks.
				if (isend) {
					refreshHolder.voice_ico
							.setBackgroundResource(voicedrable[2]);
					voiceCanClicked = true;
				}
			}

		};
	}

	public int getCount() {
		return list.size();
	}
	public int getStae(int position){
		return  list.get(position).getState();
	}
	public Order getItem (int position) {
		return list.get(position);
	}
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the holder of a recycled row when one is passed in. Every element is set again on
	 * each call, because a recycled view still carries the previous order's state.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.order_item, null);
			holder = new ViewHolder();
			holder.createTime_area = (LinearLayout) convertView.findViewById(R.id.createTime_area);
			holder.voiceInfo = (RelativeLayout) convertView
					.findViewById(R.id.voiceInfo);
			holder.endPoint = (RelativeLayout) convertView
					.findViewById(R.id.end_point);
			holder.startPlace = (TextView) convertView
					.findViewById(R.id.startPlace);
			holder.endPlace = (TextView) convertView
					.findViewById(R.id.endPlace);
			holder.state = (TextView) convertView.findViewById(R.id.order_state);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.voice = (RelativeLayout) convertView.findViewById(R.id.voice);
			holder.voice_ico = (TextView) convertView
					.findViewById(R.id.voice_ico);
			holder.orderTime = (TextView) convertView.findViewById(R.id.orderTime);
			holder.createTime = (TextView) convertView.findViewById(R.id.createTime);
			holder.insurance = (TextView) convertView.findViewById(R.id.apply_insurance);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Order order = list.get(position);
		// A recycled row is set both ways, so the area shows again for another demand type.
		if(order.getDemandType()==1){
			holder.createTime_area.setVisibility(View.GONE);
		}else{
			holder.createTime_area.setVisibility(View.VISIBLE);
		}
		if(order.getIsBaoxian()==1){
			holder.insurance.setVisibility(View.VISIBLE);
		}else{
			holder.insurance.setVisibility(View.GONE);
		}
		
		holder.insurance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent baoxian = new Intent();
				baoxian.setClass(context, WeiYue.class);
				baoxian.putExtra("orderID", order.getID());
		        // The new-task flag lets the start succeed when context is not an Activity.
		        baoxian.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        context.startActivity(baoxian);
			}
		});
		holder.price.setText("￥" + order.getMoney());
		holder.startPlace.setText(order.getStartAddress());
		holder.state.setText(UtilTypes.getState(order.getState()));
		// The first row always shows its label. It reads the today label when the first order's
		// day equals the current day, and the parsed month-day otherwise.
		if (position == 0) {
			Date nowTime = new Date();
			String today = formatEnd.format(nowTime);
			if (today.equals(firstTime)) {
				holder.orderTime.setText("今天");
			} else {
				try {
					holder.orderTime
							.setText(formatEnd.format(formatStart.parse(order
									.getCreateTime())));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			holder.orderTime.setVisibility(View.VISIBLE);
		} else {
			// Later rows use the precomputed code, so a row on the same day as the row before it
			// hides its label.
			holder.orderTime.setVisibility(Integer.parseInt(isVisible
					.get(position)));
			try {
				holder.orderTime.setText(formatEnd.format(formatStart
						.parse(order.getCreateTime())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// A non-empty voice file swaps the end-point area for the voice area; the click is ignored
		// while voiceCanClicked is false.
		if (list.get(position).getVoiceFile() != null
				&& !list.get(position).getVoiceFile().equals("")) {
			holder.voiceInfo.setVisibility(View.VISIBLE);
			holder.endPoint.setVisibility(View.GONE);
			holder.voice.setOnClickListener(new View.OnClickListener() {

				public synchronized void onClick(View v) {
					if (voiceCanClicked) {
						playVoice(position);
					}
				}
			});
		} else {
			holder.voiceInfo.setVisibility(View.GONE);
			holder.endPoint.setVisibility(View.VISIBLE);
		}
		holder.createTime.setText(order.getStartTime());
		holder.endPlace.setText(list.get(position).getEndAddress());

		return convertView;
	}

	class ViewHolder {
		LinearLayout createTime_area;//发布时间的对象
		RelativeLayout voiceInfo;
		RelativeLayout endPoint;
		TextView startPlace;
		TextView endPlace;
		TextView state;
		TextView price;
		RelativeLayout voice;
		TextView voice_ico;
		TextView orderTime;
		TextView createTime;
		TextView insurance;
	}

	/**
	 * New orders are appended, then every visibility code is rebuilt, since each label depends on
	 * the day of the row before it.
	 */
	public void addItem(List<Order> addlist) {

		for (int i = 0; i < addlist.size(); i++) {
			list.add(addlist.get(i));
		}
		refreshVisble();
	}

	/**
	 * Requires at least one order, because list.get(0) is read. Example: three orders created on
	 * day A, day A and day B give the codes "0", "8", "0"; previous changes only when a new day
	 * appears.
	 */
	public void refreshVisble() {
		isVisible = new ArrayList<String>();
		Order temp = list.get(0);
		try {
			previous = formatEnd.format(formatStart.parse(temp.getCreateTime()));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		firstTime = previous;
		isVisible.add("0");
		for (int i = 1; i < list.size(); i++) {
			try {
				if (formatEnd.format(formatStart.parse(list.get(i)
						.getCreateTime())).equals(previous)) {
					isVisible.add("8");
				} else {
					isVisible.add("0");
					previous = formatEnd.format(formatStart.parse(list.get(i)
							.getCreateTime()));
				}
			} catch (ParseException e) {
				// A create time that fails to parse hides that row's label, so later entries keep
				// their positions.
				isVisible.add("8");
				e.printStackTrace();
			}
		}

	}

	/**
	 * Finds the clicked row's child view with the same one-row offset the handler uses, and starts
	 * a download only when that row is on screen. Otherwise nothing plays and only playingPosition
	 * changes.
	 */
	private synchronized void playVoice(int position) {
		playingPosition=position;
		final int firstVisiblePosition = listOrder.getFirstVisiblePosition();
		final int lastVisiblePosition = listOrder.getLastVisiblePosition();
		if (position + 1 >= firstVisiblePosition && position <= lastVisiblePosition) {
			View view = listOrder.getChildAt(position + 1 - firstVisiblePosition);
			refreshHolder = (ViewHolder) view.getTag();
			iconFrame = 0;
			download(list.get(position).getVoiceFile());
		}

	}

	/**
	 * Callbacks from download: OK blocks clicks and starts playback, while end lets the next tick
	 * reset the icon and allows clicks again.
	 */
	private SpeechSynthesizers.mVoice voice = new SpeechSynthesizers.mVoice() {

		@Override
		public void down() {
			
		}

		@Override
		public void end() {
			isend = true;
			isplay = false;
			voiceCanClicked = true;
		}

		@Override
		public void OK() {
			Log.e("读取", "下载完成 开始读");
			isend = false;
			isplay = true;
			voiceCanClicked = false;
			playVoice();
			
		}
	};

	/**
	 * Runs on a new thread: the previous player is released before a new one prepares fileName
	 * from the voice directory.
	 */
	private void playVoice() {
		iconFrame = 0;
		playThread = new Thread() {

			@Override
			public void run() {
				String path = context.getResources().getString(
						R.string.voice_path) + "/" + fileName;
				System.out.println("路径" + path);
				try {
					if (player != null) {
						player.release();
					}
					player = new MediaPlayer();
					player.setDataSource(path);
					player.prepare();

					// The ticker starts before playback and posts a message every 300 ms while
					// isplay stays true.
					new Thread() {

						@Override
						public void run() {
							while (isplay) {
								try {
									sleep(300);
								} catch (InterruptedException e) {

									e.printStackTrace();
								}
								handler.sendMessage(handler.obtainMessage());
							}
						}
					}.start();
					player.start();

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					// A file the player cannot prepare ends the clip, so the voice buttons work again.
					voice.end();
					e.printStackTrace();
				}

				// Completion calls end(), which stops the ticker loop and re-enables clicks.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						voice.end();
					}
				});
			}
		};
		playThread.start();
	}

	/**
	 * Downloads on a background thread into the voice directory under the fixed name last.amr, so
	 * each clip replaces the last one. A false result or an IOException only re-enables clicks.
	 */
	public void download(final String url) {
		System.out.println("音频地址:" + url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				voice.down();
				String path = context.getResources().getString(
						R.string.voice_path);
				SimpleDateFormat format = new SimpleDateFormat("yymmddhhmmss");
				fileName = "last.amr";
				System.out.println("======" + fileName);
				DownLoadVoice dl = new DownLoadVoice();
				boolean downloaded = false;
				try {
					downloaded = dl.downLoad(url, path, fileName);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (!downloaded) {
					voiceCanClicked = true;
					System.out.println("下载失败");
				} else {
					// File文件存在
					System.out.println("下载完成");
					voice.OK();
				}
			}
		}).start();
	}
}
