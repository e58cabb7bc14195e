package com.lanrono.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** One HTTP request to the stand-in server: its action, its data and any uploaded files. */
public class Call {
	public final StandInServer server;
	public final String action;
	public final JSONObject data;
	public final Map<String, byte[]> files;

	Call(StandInServer server, String action, JSONObject data, Map<String, byte[]> files) {
		this.server = server;
		this.action = action;
		this.data = data;
		this.files = files;
	}

	/** The driver whose key the request carries; refuses with "AppKey错误" when none matches. */
	public Store.Driver driver() {
		Store.Driver d = server.store.byKey(data.getString("Key"));
		if (d == null) {
			throw new Reply.Refusal("AppKey错误");
		}
		return d;
	}

	/** A required text field; refuses when it is missing or blank. */
	public String text(String field, String refusal) {
		String v = data.getString(field);
		if (v == null || v.trim().length() == 0) {
			throw new Reply.Refusal(refusal);
		}
		return v.trim();
	}
}
