/*
 * Every accessor opens the same private preferences file, PREFERENCE_NAME, so a value written by
 * one setter is read back by the matching typed getter under the same key. The setters use commit,
 * which writes synchronously and returns whether the write succeeded.
 */
package com.lanrono.driver.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings (user id and key, phone, first run, price float).
 */
public class PreferencesUtils {
	public static final String PREFERENCE_NAME = "lanrono_driver";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The default is returned only when the key is absent; reading a key that was stored with
	 * another type throws ClassCastException.
	 */
	public static String getStringPreference(Context context, String key, String defaultValue) {
		return get(context).getString(key, defaultValue);
	}

	/**
	 * commit blocks the calling thread until the write finishes, so each call from the main thread
	 * briefly stalls the UI.
	 */
	public static boolean setStringPreferences(Context context, String key, String value) {
		return get(context).edit().putString(key, value).commit();
	}

	public static int getIntPreference(Context context, String key, int defaultValue) {
		return get(context).getInt(key, defaultValue);
	}

	public static boolean setIntPreference(Context context, String key, int value) {
		return get(context).edit().putInt(key, value).commit();
	}

	public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
		return get(context).getBoolean(key, defaultValue);
	}

	public static boolean setBooleanPreference(Context context, String key, boolean value) {
		return get(context).edit().putBoolean(key, value).commit();
	}

	public static float getFloatPreference(Context context, String key, float defaultValue) {
		return get(context).getFloat(key, defaultValue);
	}

	public static boolean setFloatPreference(Context context, String key, float value) {
		return get(context).edit().putFloat(key, value).commit();
	}
}
