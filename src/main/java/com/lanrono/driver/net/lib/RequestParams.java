package com.lanrono.driver.net.lib;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields and files of one request; NetManager sends them as a form, or as a multipart
 * form when a file is put.
 */
public class RequestParams {
	/**
	 * LinkedHashMap keeps fields in insertion order, which is the order they are sent.
	 */
	protected Map<String, String> urlParams = new LinkedHashMap<String, String>();
	protected Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void add(String key, String value) {
		// A null key or value is dropped, not sent. Adding a key again replaces its value.
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		// A missing file fails here, while the request is built, not later when it is sent.
		if (file == null || !file.exists()) {
			throw new FileNotFoundException(file + "");
		}
		fileParams.put(key, file);
	}

	public Map<String, String> getUrlParams() {
		return urlParams;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}
}
