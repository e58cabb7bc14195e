// Stand-in for the Baidu speech SDK's SpeechLogger: writes to android.util.Log only when the
// log level is 1 or more; the level is 0, so nothing is logged.
package com.baidu.speechsynthesizer.publicutility;

import android.util.Log;

public class SpeechLogger {

	private static final String TAG = "SpeechSynthesizer";
	private static int logLevel = 0;

	public static int getLogLevel() {
		return logLevel;
	}

	public static void logI(String msg) {
		if (logLevel >= 1) {
			Log.i(TAG, msg);
		}
	}

	public static void logD(String msg) {
		if (logLevel >= 1) {
			Log.d(TAG, msg);
		}
	}

	public static void logE(String msg) {
		if (logLevel >= 1) {
			Log.e(TAG, msg);
		}
	}
}
