/*
 * Runs one HTTP POST to ServerConfig.SERVER_URL on its own thread and parses the reply into a
 * SynthesisResponse. The reply is either plain JSON or a multipart body with a JSON part followed
 * by audio bytes. run() then posts message 2 with the response, or message 3 with the status code
 * as arg1 and the index as obj, to the handler. cancel() aborts the POST; the resulting status -1
 * produces no message.
 */
package com.baidu.speechsynthesizer.request;

import android.content.Context;
import android.os.Handler;

import com.baidu.android.common.net.ConnectManager;
import com.baidu.android.common.net.ProxyHttpClient;
import com.baidu.speechsynthesizer.data.SynthesisResponse;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;
import com.baidu.speechsynthesizer.utility.ByteUtil;
import com.baidu.speechsynthesizer.utility.ServerConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestThread extends Thread {

	private Context context;
	private HttpPost request;
	private Integer index;
	private Handler handler;
	/**
	 * Written by cancel() on another thread and read in execute() to tell an abort apart from a
	 * network error.
	 */
	private volatile boolean aborted;
	private SynthesisResponse response;
	/**
	 * Holds the last text passed to parseJson, used only in error logs.
	 */
	private String responseText = "no response";

	public RequestThread(Context context, Integer index, HttpEntity entity,
			Handler handler) {
		this.context = context;
		this.index = index;
		request = new HttpPost(ServerConfig.SERVER_URL);
		request.setEntity(entity);
		this.handler = handler;
	}

	@Override
	public void run() {
		int status = execute();
		switch (status) {
		// aborted by cancel()
		case -1:
			break;
		case 0:
			SpeechLogger.logD("request success!");
			sendResult(2, response);
			break;
		default:
			SpeechLogger.logE("request failed!");
			sendError(3, status, index);
			break;
		}
	}

	private int execute() {
		// 2002 remains the status when a 200 reply yields no usable response.
		int status = 2002;
		ProxyHttpClient httpClient = new ProxyHttpClient(context,
				new ConnectManager(context));
		try {
			HttpResponse httpResponse = httpClient.execute(request);
			int httpCode = httpResponse.getStatusLine().getStatusCode();
			if (httpCode == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				String type = entity.getContentType().getValue();
				// Only the exact type "application/json" is parsed as JSON; any other type is
				// searched for a boundary.
				if (type.equals("application/json")) {
					response = parseJson(EntityUtils.toString(entity, "utf-8"));
				} else {
					// For example, "multipart/mixed; boundary=xyz" gives the boundary "xyz"; a
					// type without "boundary=" leaves response null.
					int boundaryIndex = type.indexOf("boundary=");
					if (boundaryIndex >= 0) {
						byte[] data = EntityUtils.toByteArray(entity);
						response = parseMultipart(data, type.substring(boundaryIndex
								+ "boundary=".length()));
					}
				}
				if (response == null) {
					SpeechLogger.logE("get bad response: " + responseText);
				} else if (response.errNo != 0 || response.audioData != null) {
					status = 0;
				} else {
					SpeechLogger
							.logE("get bad response, please check server response");
				}
			} else {
				// A non-200 HTTP code becomes the status itself, so 404 is reported as error 404.
				status = httpCode;
			}
		} catch (ClientProtocolException e) {
			status = 2001;
		} catch (IOException e) {
			// Aborting the request makes execute throw IOException; the aborted flag turns that
			// case into -1.
			if (aborted) {
				status = -1;
			} else {
				status = 2001;
			}
		} catch (JSONException e) {
			SpeechLogger.logE("get bad response, expect json, get: "
					+ responseText);
			status = 2002;
		} finally {
			// The client is closed on every path, including after an exception.
			httpClient.close();
		}
		return status;
	}

	public void cancel() {
		aborted = true;
		request.abort();
	}

	private void sendResult(int what, Object extra) {
		handler.sendMessage(handler.obtainMessage(what, extra));
	}

	private void sendError(int what, int error, Object extra) {
		handler.sendMessage(handler.obtainMessage(what, error, 0, extra));
	}

	/**
	 * Finds the first three "--boundary" markers. The bytes between the first and second are
	 * parsed as JSON, and the bytes between the second and third are stored as audio unchanged.
	 * With fewer than two markers, null is returned.
	 */
	private SynthesisResponse parseMultipart(byte[] data, String boundary)
			throws JSONException, UnsupportedEncodingException {
		SynthesisResponse response = null;
		byte[] splitter = ("--" + boundary).getBytes("utf-8");
		int begin = ByteUtil.indexOf(data, splitter, 0);
		if (begin >= 0) {
			int end = ByteUtil.indexOf(data, splitter,
					begin + splitter.length);
			if (end >= 0) {
				response = parseJson(new String(ByteUtil.copyRange(data, begin
						+ splitter.length, end), "utf-8"));
				begin = end;
				end = ByteUtil.indexOf(data, splitter, begin + splitter.length);
				if (end >= 0) {
					response.audioData = ByteUtil.copyRange(data, begin
							+ splitter.length, end);
				}
			}
		}
		return response;
	}

	private SynthesisResponse parseJson(String data) throws JSONException {
		responseText = data;
		SynthesisResponse response = new SynthesisResponse();
		JSONObject object = new JSONObject(data);
		// err_no is read as a string and converted to a number. A non-zero value stores err_no and
		// err_msg; zero stores err_no, sn and idx.
		if (Integer.valueOf(object.getString("err_no")) != 0) {
			response.errNo = object.getInt("err_no");
			response.errMsg = object.getString("err_msg");
		} else {
			response.errNo = object.getInt("err_no");
			response.sn = object.getString("sn");
			response.idx = object.getInt("idx");
		}
		return response;
	}

}
