package com.lanrono.standin;

import com.baidu.speechsynthesizer.utility.ByteUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Map;

/** Splits a multipart/form-data body into its text fields and its files. */
class Multipart {

	static void parse(byte[] body, String boundary, Map<String, String> form,
			Map<String, byte[]> files) throws UnsupportedEncodingException {
		byte[] delim = ("--" + boundary).getBytes("UTF-8");
		int at = ByteUtil.indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length + 2;
			int next = ByteUtil.indexOf(body, delim, start);
			if (next < 0 || start >= body.length) {
				break;
			}
			int headEnd = ByteUtil.indexOf(body, "\r\n\r\n".getBytes("UTF-8"), start);
			String head = new String(body, start, headEnd - start, "UTF-8");
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = between(head, "name=\"", "\"");
			if (head.contains("filename=\"")) {
				files.put(name, content);
			} else {
				form.put(name, new String(content, "UTF-8"));
			}
			at = next;
		}
	}

	private static String between(String s, String from, String to) {
		int i = s.indexOf(from) + from.length();
		return s.substring(i, s.indexOf(to, i));
	}
}
