/*
 * A mutable bean whose fields map one to one onto the envelope. data is typed Object, so any
 * payload, such as a map or a bean, can be carried in it.
 */
package com.lanrono.driver.model;

/**
 * The envelope of a socket request: action, data, timestamp, source, vision and sign.
 */
public class ContectMode {
	private String action;
	private Object data;
	/**
	 * The timestamp is a string, so its format is whatever the caller sets.
	 */
	private String timestamp;
	private String source;
	private String vision;
	private String sign;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getVision() {
		return vision;
	}

	public void setVision(String vision) {
		this.vision = vision;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
