package com.lanrono.standin;

import com.lanrono.android.cofig.ClicentCofig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library "lanrono" behind ClicentCofig, which is not in the project: the
 * addresses come from settings (system properties) that point at this machine, which the
 * stand-in server sets when it starts. 0: the API endpoint, 2/3: the socket host and port, 4: the
 * web base. The payment keys answer "".
 */
@Implements(ClicentCofig.class)
public class ShadowClicentCofig {

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static String getUrl(int stype) {
		switch (stype) {
		case 0:
			return System.getProperty("lanrono.api.url", "http://127.0.0.1:8088/passenger.do");
		case 2:
			return System.getProperty("lanrono.socket.host", "127.0.0.1");
		case 3:
			return System.getProperty("lanrono.socket.port", "8089");
		case 4:
			return System.getProperty("lanrono.web.url", "http://127.0.0.1:8088");
		default:
			return "";
		}
	}

	@Implementation
	protected static String alipaykey(int stype) {
		return "";
	}

	@Implementation
	protected static String getkey(String stype) {
		return "";
	}
}
