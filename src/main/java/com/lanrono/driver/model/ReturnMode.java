package com.lanrono.driver.model;

/**
 * A reply from the server, over HTTP or the socket: Success, Msg, Data (an object, an array or a
 * plain value) and, for socket pushes, the Action that names it.
 */
public class ReturnMode {
	/**
	 * Success reads as false when a reply omits it.
	 */
	private boolean Success;
	private String Msg;
	/**
	 * Data may be a JSON object, an array or a plain value, so check its type before casting.
	 */
	private Object Data;
	private String Action;

	public boolean getSuccess() {
		return Success;
	}

	public void setSuccess(boolean success) {
		Success = success;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public Object getData() {
		return Data;
	}

	public void setData(Object data) {
		Data = data;
	}

	public String getAction() {
		return Action;
	}

	public void setAction(String action) {
		Action = action;
	}

	@Override
	public String toString() {
		return "ReturnMode [Success=" + Success + ", Msg=" + Msg + ", Data="
				+ Data + ", Action=" + Action + "]";
	}
}
