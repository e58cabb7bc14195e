/*
 * post runs onstart on the caller's thread, then starts a new thread that sends the request
 * through send. The result is posted back to the main looper, where the reply is tried as a
 * JSONObject before falling back to the string callback. send uses a url-encoded body when no file
 * is attached and a hand-built multipart body otherwise, and it reads the whole reply. The
 * instance holds no per-request state, so several posts can run at once.
 */
package com.lanrono.driver.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.net.lib.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a request to the app's server on a worker thread and hands the reply to a JSONObserver
 * on the main thread: success(JSONObject) for a JSON object, success(String) for any other text,
 * failure(String) when the server can't be reached.
 */
public class NetManager {

	public interface JSONObserver {
		void onstart();

		void success(JSONObject object);

		void success(String content);

		void failure(String error);
	}

	private static NetManager instance;
	/**
	 * Bound to the main looper, so success and failure run on the UI thread whichever worker
	 * produced them.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static NetManager getInstance() {
		if (instance == null) {
			instance = new NetManager();
		}
		return instance;
	}

	/**
	 * A null url posts to the API endpoint from AppCofig.
	 */
	public void post(Context context, final String url, final RequestParams params,
			final JSONObserver observer) {
		// onstart runs synchronously on the calling thread, before the worker thread starts.
		observer.onstart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String content = null;
				String error = null;
				try {
					// Any exception, including the IOException that getInputStream throws on an
					// HTTP error status, becomes the one fixed failure message.
					content = send(url != null ? url : AppCofig.getUrlHead(), params);
				} catch (Exception e) {
					error = "网络连接失败，请检查网络";
				}
				final String reply = content;
				final String fault = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (fault != null) {
							observer.failure(fault);
							return;
						}
						JSONObject object = null;
						// Text that is not a JSON object, such as an array, a bare word or an
						// empty reply, makes the constructor throw and goes to success(String).
						try {
							object = new JSONObject(reply);
						} catch (Exception e) {
						}
						if (object != null) {
							observer.success(object);
						} else {
							observer.success(reply);
						}
					}
				});
			}
		}).start();
	}

	private String send(String url, RequestParams params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The limits are 15 s to connect and 30 s to read; either timeout throws and is reported
		// through failure.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		OutputStream out;
		if (params.getFileParams().isEmpty()) {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
				// Fields are joined in insertion order, because RequestParams uses LinkedHashMap:
				// {a=1, b=x y} becomes a=1&b=x+y.
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
		} else {
			// The time in the boundary makes it unlikely to occur inside a field value or a file's
			// bytes.
			String boundary = "----lanrono" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			out = conn.getOutputStream();
			DataOutputStream data = new DataOutputStream(out);
			for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
				// Text fields are written before files, each as its own part ended by CRLF.
				data.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n")
						.getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
				data.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"; filename=\"" + e.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes("UTF-8"));
				copy(new FileInputStream(e.getValue()), data);
				data.write("\r\n".getBytes("UTF-8"));
			}
			// The trailing -- on the last boundary marks the end of the multipart body.
			data.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			data.flush();
		}
		out.close();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		copy(conn.getInputStream(), body);
		conn.disconnect();
		// The body is decoded as UTF-8, whatever charset the response headers name.
		return body.toString("UTF-8");
	}

	/**
	 * Only the input is closed; the output stays open for more parts and is closed by the caller.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
	}
}
