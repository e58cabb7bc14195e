// Stand-in for the Baidu speech SDK's SynthesisResponse: the parsed reply of one request
// (idx > 0 means more parts follow, idx < 0 marks the last part).
package com.baidu.speechsynthesizer.data;

public class SynthesisResponse {

	public int errNo;
	public String errMsg;
	public String sn;
	public int idx;
	public byte[] audioData;
}
