/*
 * Holds the app's shared constants (preference keys, intent extra names, relative page paths) and
 * its lazily loaded connection and payment settings. Each getter fills its static field on first
 * use from ClicentCofig, decrypting the address values with Encryption, then returns the cached
 * value. If loading throws, the stack trace is printed and the field keeps its old value, so the
 * next call tries again. The logging helpers pass messages to android.util.Log only while Islog is
 * true.
 */
package com.lanrono.driver.app;

import android.util.Log;

import com.lanrono.android.cofig.ClicentCofig;
import com.lanrono.android.cofig.Encryption;

public class AppCofig {

	public static final String USER_ID = "mUserId";

	public static final String USER_KEY = "mUserKey";

	public static final String USER_NAME = "name";

	public static final String USER_PHONE = "phone";

	/**
	 * These start empty or zero and are filled by their getters, so reading a field directly
	 * before its getter has run gives the empty value.
	 */
	public static String SOCKET = "";
	public static int SOCKETCOM = 0;
	/**
	 * URL_Driver joins this value at class initialization, so assigning URL later does not change
	 * URL_Driver.
	 */
	public static String URL = "http://203.0.113.10:88";
	public static String URL_HTTP = "";

	public static String UrlHead = "";
	/**
	 * /更多信息
	 */
	public static final String URL_ABOUT = "/more/about.aspx?app=true";

	/**
	 * /协议
	 */
	public static final String Url_Agreement = "/more/agreement.aspx?app=true";

	public static final String URL_TOP_INFO = "/service/activity.html";
	/**
	 * /司机接口
	 */
	public static final String URL_Driver = URL + "/passenger.do";

	/**
	 * 图片
	 */
	public static final String IMAGE_PATH = "/pinche/face/";

	/*******************************************
	 * 支付宝配置
	 ********************************************/
	public static String PARTNER = "";
	public static String SELLER = "";
	public static String AliPayKey = "";

	/**
	 * 获取支付PartnerID
	 */
	public static String getPARTNER() {
		// An empty field means the value is not loaded yet; once loaded, later calls return the
		// cached string without calling ClicentCofig again.
		if (PARTNER.equals("") || PARTNER == null) {
			try {
				PARTNER = ClicentCofig.alipaykey(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return PARTNER;
	}

	/**
	 * 获取支付私钥
	 */
	public static String getAliPayKey() {
		if (AliPayKey.equals("") || AliPayKey == null) {
			try {
				AliPayKey = ClicentCofig.alipaykey(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return AliPayKey;
	}

	/**
	 * 获取支付SELLER
	 */
	public static String getSELLER() {
		if (SELLER.equals("") || SELLER == null) {
			try {
				SELLER = ClicentCofig.alipaykey(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return SELLER;
	}

	/**
	 * 获取连接地址
	 */
	public static String getUrlHead() {
		if (UrlHead.equals("") || UrlHead == null) {
			try {
				UrlHead = Encryption.decrypt(ClicentCofig.getUrl(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return UrlHead;
	}

	/**
	 * 获取socket地址
	 */
	public static String getSOCKET() {
		if (SOCKET.equals("") || SOCKET == null) {
			try {
				SOCKET = Encryption.decrypt(ClicentCofig.getUrl(2));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return SOCKET;
	}

	/**
	 * 获取socket端口
	 */
	public static int getSOCKETCOM() {
		// Any value of zero or below counts as not loaded, so a failed decrypt or a non-numeric
		// string leaves 0 and the next call retries.
		if (SOCKETCOM <= 0) {
			try {
				// Integer.valueOf throws NumberFormatException for non-numeric text, which the
				// catch below absorbs.
				SOCKETCOM = Integer.valueOf(Encryption.decrypt(ClicentCofig
						.getUrl(3)));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return SOCKETCOM;
	}

	/**
	 * 获取http地址
	 */
	public static String getURL_HTTP() {

		if (URL_HTTP.equals("") || URL_HTTP == null) {
			try {
				URL_HTTP = Encryption.decrypt(ClicentCofig.getUrl(4));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return URL_HTTP;
	}

	/**
	 * location
	 */
	public static final String intent_Latitude = "Latitude";
	public static final String intent_Longitude = "intent_Longitude";
	public static final String intent_Place = "place";

	/**
	 * Log开关
	 */

	public static boolean Islog = false;

	public static String isShare = "isShare";
	public static final String SETTING_DATE = "getvoucher";

	/****** 自定义Log ******/
	/**
	 * error
	 */
	public static void error(String key, String text) {
		if (Islog) {
			Log.e(key, text);
		}
	}

	/**
	 * info
	 */
	public static void info(String key, String text) {
		if (Islog) {
			Log.i(key, text);
		}

	}

	/**
	 * warm
	 */

	public static void warm(String key, String text) {
		if (Islog) {
			Log.w(key, text);
		}
	}

	/**
	 * debug
	 */
	public static void debug(String key, String text) {
		if (Islog) {
			Log.d(key, text);
		}
	}

	/**
	 * Logs at debug level, the same as debug.
	 */
	public static void massert(String key, String text) {
		if (Islog) {
			Log.d(key, text);
		}
	}

	/**
	 * Unlike the other helpers this is an instance method, so calling it needs an AppCofig object.
	 */
	public void verbose(String key, String text) {
		if (Islog) {
			Log.v(key, text);
		}
	}

}
