package Util;

import android.media.MediaPlayer;

/**
 * Plays a downloaded voice clip; time is its length in tenths of a second.
 */
public class UPlayer implements IVoiceManager {
	private MediaPlayer player;
	public int time;

	public UPlayer(String path) {
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
			// getDuration is in milliseconds: 4350 ms gives 43. If preparing fails, time stays 0.
			time = player.getDuration() / 100;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean start() {
		try {
			player.start();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean stop() {
		try {
			player.stop();
			// The player is released, so this object cannot play again after stop.
			player.release();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
