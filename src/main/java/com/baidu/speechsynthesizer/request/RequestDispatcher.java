/*
 * Sends text-synthesis requests, one HTTP request per index, and collects the replies. A
 * HandlerThread runs a handler that reacts to three messages: 1 builds and starts a RequestThread
 * for the next index, 2 takes a parsed response, and 3 takes a failed request. Errors go to
 * callbackHandler as 1001 (server error) or 1002 (request failure). The provider chooses indexes
 * and receives responses. Callers construct the dispatcher, call setText and then start. reset()
 * clears the state and cancels any running threads.
 */
package com.baidu.speechsynthesizer.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.baidu.speechsynthesizer.config.SynthesizerConfig;
import com.baidu.speechsynthesizer.data.RequestProvider;
import com.baidu.speechsynthesizer.data.SynthesisResponse;
import com.baidu.speechsynthesizer.publicutility.SpeechError;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;
import com.baidu.speechsynthesizer.utility.DeviceUtil;
import com.baidu.speechsynthesizer.utility.TokenManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class RequestDispatcher {

	private Context context;
	private String text;
	/**
	 * Indexes that have been sent but not yet answered. This set is passed to provider.nextIndex
	 * so it can choose the next one.
	 */
	private Set<Integer> pendingIndexes;
	/**
	 * Every started RequestThread, kept so that cancel() can abort them.
	 */
	private ArrayList<RequestThread> requestThreads;
	private Handler callbackHandler;
	private RequestDispatcherThread dispatcherThread;
	/**
	 * Null until the dispatcher thread's looper is prepared; it is assigned in onLooperPrepared.
	 */
	private Handler dispatcherHandler;
	private SynthesizerConfig config;
	private RequestProvider provider;

	public RequestDispatcher(Context context, SynthesizerConfig config,
			RequestProvider provider, Handler callbackHandler) {
		this.context = context;
		this.config = config;
		this.callbackHandler = callbackHandler;
		this.provider = provider;
		reset();
	}

	@SuppressLint("NewApi")
	public void reset() {
		// Clears the text and pending indexes, keeping the existing collections after the first
		// call.
		text = "";
		if (pendingIndexes == null) {
			pendingIndexes = new TreeSet<Integer>();
		} else {
			pendingIndexes.clear();
		}
		if (requestThreads == null) {
			requestThreads = new ArrayList<RequestThread>();
		} else {
			// Cancels running requests while they are still in the list, then drops them.
			cancel();
			requestThreads.clear();
		}
	}

	public void setText(String text) {
		this.text = text;
	}

	public void start() {
		if (dispatcherThread == null) {
			dispatcherThread = new RequestDispatcherThread(
					"RequestDispatcherThread");
			dispatcherThread.start();
		} else {
			// Later calls reuse the running thread and ask it to send the next index instead of
			// starting a new thread.
			dispatcherHandler.sendEmptyMessage(1);
		}
	}

	public void cancel() {
		for (RequestThread t : requestThreads) {
			t.cancel();
		}
	}

	/**
	 * Builds the form body for one index. It returns null when the text cannot be encoded, and the
	 * caller then skips the request.
	 */
	private HttpEntity buildEntity(int idx, String sn) {
		HttpEntity entity = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sn", sn));
		params.add(new BasicNameValuePair("idx", String.valueOf(idx)));

		// The config params must hold a "cod" entry: "0" selects gb18030, "1" selects big5, and
		// any other value selects utf-8. The same charset encodes both tex and the form.
		String encoding = config.getParams().get("cod");
		if (encoding.equals("0")) {
			encoding = "gb18030";
		} else if (encoding.equals("1")) {
			encoding = "big5";
		} else {
			encoding = "utf-8";
		}
		// Only index 1 carries the text, the fixed fields and the config params; every later
		// request sends just sn and idx.
		if (idx == 1) {
			try {
				params.add(new BasicNameValuePair("tex", URLEncoder.encode(
						text, encoding)));
			} catch (UnsupportedEncodingException e) {
				// An encoding failure is reported to the callback as 1001 with code 4502, and null
				// is returned.
				callbackHandler.sendMessage(callbackHandler.obtainMessage(
						1001,
						new SpeechError(4502)));
				e.printStackTrace();
				return entity;
			}
			params.add(new BasicNameValuePair("ctp", "10"));
			params.add(new BasicNameValuePair("cuid",
					DeviceUtil.getCuid(context)));
			params.add(new BasicNameValuePair("ver", "A1.2.0-9948"));
			// Config params are appended after the fixed fields, so a config key with the same
			// name is sent as a second pair.
			params.addAll(buildParams(config.getParams()));
		}
		StringBuffer log = new StringBuffer();
		// The pairs are listed only at log level 1 or higher; below that, the log line is still
		// written with an empty list.
		if (SpeechLogger.getLogLevel() >= 1) {
			for (NameValuePair param : params) {
				log.append(param.getName()).append("=")
						.append(param.getValue()).append(",");
			}
		}
		SpeechLogger.logI("request params: " + log);
		try {
			// If the charset is rejected here, entity stays null and no request is started.
			entity = new UrlEncodedFormEntity(params, encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Adds a tok pair only when the config has no "pdt" key, then copies every config entry in map
	 * iteration order.
	 */
	private List<NameValuePair> buildParams(Map<String, String> config) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (!config.containsKey("pdt")) {
			params.add(new BasicNameValuePair("tok", TokenManager
					.getInstance(context).getToken()));
		}

		for (String p : config.keySet()) {
			params.add(new BasicNameValuePair(p, config.get(p)));
		}

		return params;
	}

	private class RequestDispatcherThread extends HandlerThread {
		public RequestDispatcherThread(String name) {
			super(name);
		}

		@Override
		protected void onLooperPrepared() {
			super.onLooperPrepared();
			// The handler is bound to this thread's looper, so all three message cases run one at
			// a time on the dispatcher thread.
			dispatcherHandler = new Handler(getLooper()) {
				@SuppressLint("NewApi")
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// send the request for the next index
					case 1: {
						// The provider picks the index from the set of indexes still pending.
						Integer idx = provider.nextIndex(pendingIndexes);
						HttpEntity entity = buildEntity(idx,
								provider.getSn());
						// A null entity means nothing is sent, and the index is not marked
						// pending.
						if (entity != null) {
							RequestThread t = new RequestThread(context, idx,
									entity, dispatcherHandler);
							t.start();
							requestThreads.add(t);
							pendingIndexes.add(idx);
						}
					}
						break;
					// a response was received
					case 2: {
						SynthesisResponse response = (SynthesisResponse) msg.obj;
						// A server error is offset by 4000; for example, err_no 2 reaches the
						// callback as SpeechError 4002. The pending index is left in place.
						if (response.errNo != 0) {
							callbackHandler.sendMessage(callbackHandler
									.obtainMessage(
											1001,
											new SpeechError(
													response.errNo + 4000,
													response.errMsg)));
							SpeechLogger.logI("get response, err_no: "
									+ response.errNo + ", error_msg: "
									+ response.errMsg);
						} else {
							// The absolute value is used because idx can be negative; for example,
							// idx -3 clears pending index 3 before the response goes to the
							// provider.
							pendingIndexes.remove(Math.abs(response.idx));
							provider.addResponse(response);
							SpeechLogger.logI("get response, sn: "
									+ response.sn + ", idx: " + response.idx
									+ ", err_no: " + response.errNo);
						}
					}
						break;
					// a request failed
					case 3: {
						// msg.obj is the Integer index and msg.arg1 is the status that
						// RequestThread.sendError put in the message.
						pendingIndexes.remove(msg.obj);
						callbackHandler.sendMessage(callbackHandler
								.obtainMessage(1002, new SpeechError(
										msg.arg1)));
					}
						break;
					default:
						break;
					}
				}
			};
			// The provider gets the handler before the first request is posted.
			provider.setHandler(dispatcherHandler);
			// here, launch the first request
			dispatcherHandler.sendEmptyMessage(1);
		}
	}
}
