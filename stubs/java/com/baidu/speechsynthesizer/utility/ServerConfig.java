// Stand-in for the Baidu speech SDK's ServerConfig: the synthesis endpoint, read once at class
// init from the system property lanrono.speech.url (default: this machine's stand-in endpoint).
package com.baidu.speechsynthesizer.utility;

public class ServerConfig {

	public static String SERVER_URL = System.getProperty("lanrono.speech.url",
			"http://127.0.0.1:8090/text2audio");
}
