package com.example.lanrono.driver.Entity;

import android.content.Context;
import android.media.MediaPlayer;

import com.example.lanrono_driver.R;

import java.io.IOException;

public class UtilTypes {
	
	public static MediaPlayer player;

	/**
	 * Codes outside 1 to 4 give "未知".
	 */
	public static String getState(int state) {
		String StateStr = "";
		switch (state) {
		case 1:
			StateStr = "进行中";
			break;
		case 2:
			StateStr = "已上车";
			break;
		case 3:
			StateStr = "已评价";
			break;
		case 4:
			StateStr = "已取消";
			break;
		default:
			StateStr = "未知";
		}

		return StateStr;
	}
	
	/**
	 * 0 and 1 both map to income; any code outside 0 to 4 returns null.
	 */
	public static String getMoneyDetailType(int type){
		String str = null;
		switch (type) {
		case 0: {
			str="收入";
			break;
		}
		case 1: {
			str="收入";
			break;
		}
		case 2: {
			str="支出";
			break;
		}
		case 3: {
			str="冻结";
			break;
		}
		case 4: {
			str="解冻";
			break;
		}
		default:
			break;
		}
		return str;
	}

	public static String getReceiveMessageType(int Type, Context mContext,int silent) {
		String rvType = null;
		// One shared player: the previous prompt is stopped and released before a new one replaces
		// it.
		if (player != null) {
			player.stop();
			player.release();
		}
		switch (Type) {
		case 0:
		case 1:
			// Types 0 to 3 get a player built by MediaPlayer.create; any other type gets an
			// unprepared one.
			player = MediaPlayer.create(mContext, R.raw.all);
			rvType = "全部";
			break;
		case 2:
			player = MediaPlayer.create(mContext, R.raw.shishi);
			rvType = "实时";
			break;
		case 3:
			player = MediaPlayer.create(mContext, R.raw.yuyue);
			rvType = "预约";
			break;

		default:
			player = new MediaPlayer();
			break;
		}
		// Sound plays only when silent is 0; any other value just returns the label.
		if (silent == 0) {
			try {
				player.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			player.start();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(
					MediaPlayer mp) {
				try {
					mp.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		}

		return rvType;
	}
	
	

	/**
	 * 0 and 1 both mean on; other values return null.
	 */
	public static String getUserState(int State) {
		String stateStr = null;
		switch (State) {
		case 0:
		case 1:
			stateStr="已开";
			break;
		case 2:
			stateStr="已关";
			break;
		default:
			break;
		}
		return stateStr;
	}

}
