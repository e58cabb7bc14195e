package com.lanrono.driver.app;

import android.content.Context;
import android.media.MediaPlayer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;

/**
 * Sounds, screen measures and socket-data helpers shared by the screens.
 */
public class UIHelper {

	/**
	 * Plays a prompt: 0 chosen by a passenger, 1 passenger on board, 2 order closed, 3 off duty,
	 * 6 on duty.
	 */
	public static void playWav(Context context, int type) {
		// Types 4, 5 and any other value play nothing.
		int sound;
		switch (type) {
		case 0:
			sound = R.raw.ok;
			break;
		case 1:
			sound = R.raw.upbus;
			break;
		case 2:
			sound = R.raw.canle;
			break;
		case 3:
			sound = R.raw.stop;
			break;
		case 6:
			sound = R.raw.start;
			break;
		default:
			return;
		}
		MediaPlayer player = MediaPlayer.create(context, sound);
		// MediaPlayer.create returns null when the sound can't be prepared, and then nothing
		// plays.
		if (player == null) {
			return;
		}
		// Each player releases itself when it finishes, so prompts that overlap each keep their
		// own player until done.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	/**
	 * 屏幕宽度
	 */
	public static int kuandu(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(int dip, Context context) {
		// Adding 0.5 rounds to the nearest pixel. At density 1.5, 10 dip gives 15 and 3 dip gives
		// 4.5 + 0.5 = 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The order id that a socket reply's data names.
	 */
	public static String getMyOrder(String json) {
		JSONObject data = JSON.parseObject(json);
		Object id = data.get("orderId");
		// A reply without orderId gives "" rather than null. A numeric id comes back as its text.
		return id == null ? "" : id.toString();
	}
}
