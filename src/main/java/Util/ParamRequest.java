package Util;

import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.lib.RequestParams;

/**
 * The request fields under the name the screens use; encryption makes a request's sign, the MD5
 * of the signed text.
 */
public class ParamRequest extends RequestParams {

	/**
	 * Callers join the signed text themselves, as PayBank does.
	 */
	public static String encryption(String text) {
		return MyData.md5(text);
	}
}
