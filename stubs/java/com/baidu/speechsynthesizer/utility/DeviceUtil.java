// Stand-in for the Baidu speech SDK's DeviceUtil: the device id (cuid) is Settings.Secure
// ANDROID_ID, or, if that is missing, a random UUID kept in SharedPreferences.
package com.baidu.speechsynthesizer.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUtil {

	private static final String PREFS = "speech_device";
	private static final String KEY = "cuid";

	public static synchronized String getCuid(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
		id = prefs.getString(KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY, id).commit();
		}
		return id;
	}
}
