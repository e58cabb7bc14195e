// Stand-in for the Baidu speech SDK's TokenManager: sign-in is not rebuilt; the token is a
// plain local value, the MD5 of the device cuid. (The default config sends "pdt", so no token
// is sent at all.)
package com.baidu.speechsynthesizer.utility;

import android.content.Context;

import com.baidu.android.common.security.MD5Util;

public class TokenManager {

	private static TokenManager instance;
	private final Context context;

	private TokenManager(Context context) {
		this.context = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
	}

	public static synchronized TokenManager getInstance(Context context) {
		if (instance == null) {
			instance = new TokenManager(context);
		}
		return instance;
	}

	public String getToken() {
		return "local-" + MD5Util.toMd5(DeviceUtil.getCuid(context).getBytes(), false);
	}
}
