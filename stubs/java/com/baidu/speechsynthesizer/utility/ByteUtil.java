// Stand-in for the Baidu speech SDK's ByteUtil: byte-array search and copy used to split the
// multipart synthesis reply.
package com.baidu.speechsynthesizer.utility;

import java.util.Arrays;

public class ByteUtil {

	/** First index at or after from where pattern occurs in data, or -1. */
	public static int indexOf(byte[] data, byte[] pattern, int from) {
		if (from < 0) {
			from = 0;
		}
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A new array holding data[from] .. data[to - 1]. */
	public static byte[] copyRange(byte[] data, int from, int to) {
		return Arrays.copyOfRange(data, from, to);
	}
}
