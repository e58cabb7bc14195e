// Stand-in for the Baidu common SDK's ProxyHttpClient: sends a request with
// java.net.HttpURLConnection (no proxy), writing the request's entity if it has one, and returns
// the whole reply as a BasicHttpResponse with a ByteArrayEntity. IOExceptions propagate;
// request.abort() disconnects the connection.
package com.baidu.android.common.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.concurrent.Cancellable;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class ProxyHttpClient {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	public ProxyHttpClient(Context context, ConnectManager manager) {
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		final HttpURLConnection conn = (HttpURLConnection) new URL(request
				.getURI().toString()).openConnection();
		try {
			if (request instanceof HttpRequestBase) {
				// Runs at once if the request was already aborted.
				((HttpRequestBase) request).setCancellable(new Cancellable() {
					@Override
					public boolean cancel() {
						conn.disconnect();
						return true;
					}
				});
			}
			checkAborted(request);
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod(request.getMethod());
			for (Header h : request.getAllHeaders()) {
				conn.addRequestProperty(h.getName(), h.getValue());
			}
			HttpEntity entity = null;
			if (request instanceof HttpEntityEnclosingRequest) {
				entity = ((HttpEntityEnclosingRequest) request).getEntity();
			}
			if (entity != null) {
				if (entity.getContentType() != null) {
					conn.setRequestProperty("Content-Type", entity
							.getContentType().getValue());
				}
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				try {
					entity.writeTo(out);
				} finally {
					out.close();
				}
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn
					.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						body.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
			}
			checkAborted(request);
			BasicHttpResponse response = new BasicHttpResponse(
					new BasicStatusLine(HttpVersion.HTTP_1_1, code,
							conn.getResponseMessage()));
			ByteArrayEntity replyEntity = new ByteArrayEntity(body.toByteArray());
			replyEntity.setContentType(conn.getContentType());
			response.setEntity(replyEntity);
			return response;
		} finally {
			conn.disconnect();
		}
	}

	public void close() {
	}

	private static void checkAborted(HttpUriRequest request) throws IOException {
		if (request.isAborted()) {
			throw new IOException("request aborted");
		}
	}
}
