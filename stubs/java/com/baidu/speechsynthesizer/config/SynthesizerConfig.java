// Stand-in for the Baidu speech SDK's SynthesizerConfig: a map of form parameters sent with
// the first request, pre-filled with utf-8 text ("cod"=2), "pdt"=1 (no token), speed 5, voice 0.
package com.baidu.speechsynthesizer.config;

import java.util.HashMap;
import java.util.Map;

public class SynthesizerConfig {

	private final Map<String, String> params = new HashMap<String, String>();

	public SynthesizerConfig() {
		params.put("cod", "2");
		params.put("pdt", "1");
		params.put("spd", "5");
		params.put("per", "0");
	}

	/** The live map; every entry is sent as a form field. */
	public Map<String, String> getParams() {
		return params;
	}

	public void setParam(String key, String value) {
		params.put(key, value);
	}
}
