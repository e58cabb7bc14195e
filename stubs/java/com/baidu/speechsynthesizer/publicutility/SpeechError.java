// Stand-in for the Baidu speech SDK's SpeechError: an error code with an optional message.
package com.baidu.speechsynthesizer.publicutility;

public class SpeechError {

	private final int errorCode;
	private final String errorMessage;

	public SpeechError(int errorCode) {
		this(errorCode, null);
	}

	public SpeechError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		return "SpeechError " + errorCode
				+ (errorMessage == null ? "" : ": " + errorMessage);
	}
}
