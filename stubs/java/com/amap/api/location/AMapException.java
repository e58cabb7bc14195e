// Stand-in for the AMap SDK class AMapException: the error attached to a location fix; code 0 means a good fix.
package com.amap.api.location;

public class AMapException extends Exception {
	private final int errorCode;

	AMapException(int errorCode) {
		super("AMap error " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
