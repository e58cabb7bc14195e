// Stand-in for the Baidu common SDK's MD5Util: hex formatting of bytes and real MD5 digests.
package com.baidu.android.common.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/** Two hex digits per byte, joined by separator (none if null). */
	public static String toHexString(byte[] data, String separator, boolean upper) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (i > 0 && separator != null) {
				sb.append(separator);
			}
			sb.append(String.format(upper ? "%02X" : "%02x", data[i] & 0xff));
		}
		return sb.toString();
	}

	public static String toMd5(byte[] data, boolean upper) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return toHexString(md.digest(data), "", upper);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
