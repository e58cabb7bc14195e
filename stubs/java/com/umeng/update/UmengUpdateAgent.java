// Stand-in for the Umeng update SDK's UmengUpdateAgent: every update check answers "no update"
// by posting onUpdateReturned(1, null) on the main looper to the listener set (if any).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static volatile UmengUpdateListener listener;

	/**
	 * Ignored here, like setDeltaUpdate; in Umeng it limits update checks to Wi-Fi.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setDeltaUpdate(boolean delta) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		postNoUpdate();
	}

	public static void forceUpdate(Context context) {
		postNoUpdate();
	}

	/** Never reached here: the stand-in check never reports an update. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	private static void postNoUpdate() {
		final UmengUpdateListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onUpdateReturned(1, null);
			}
		});
	}
}
