package com.lanrono.driver.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The timestamp that every request carries and signs.
 */
public class TimeUtils {

	public static String getFormateDateSimple() {
		// 14 digits, year down to second, in the device's default time zone.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
