// Stand-in for the Umeng analytics SDK's MobclickAgent: the app reads nothing back from
// analytics, so every call here records nothing and does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
