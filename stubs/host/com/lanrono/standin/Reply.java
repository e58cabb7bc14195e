package com.lanrono.standin;

import java.util.LinkedHashMap;
import java.util.Map;

/** A reply of the stand-in server's HTTP endpoint: Success, Msg, Data. */
public class Reply {
	final boolean success;
	final String msg;
	final Object data;

	private Reply(boolean success, String msg, Object data) {
		this.success = success;
		this.msg = msg;
		this.data = data;
	}

	public static Reply ok(String msg, Object data) {
		return new Reply(true, msg, data);
	}

	public static Reply fail(String msg) {
		return new Reply(false, msg, null);
	}

	Map<String, Object> toMap() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("Success", success);
		m.put("Msg", msg);
		m.put("Data", data);
		return m;
	}

	/** Thrown by an action to refuse the request with a message. */
	public static class Refusal extends RuntimeException {
		public Refusal(String msg) {
			super(msg);
		}
	}
}
