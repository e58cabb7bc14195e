// Stand-in for the Baidu common SDK's ConnectManager: nothing to manage here; no proxy or APN
// handling is done (ProxyHttpClient connects directly).
package com.baidu.android.common.net;

import android.content.Context;

public class ConnectManager {

	public ConnectManager(Context context) {
	}
}
