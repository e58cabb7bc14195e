/*
 * Declares three static native lookups backed by the lanrono library, which is loaded when the
 * class is first initialized.
 */
package com.lanrono.android.cofig;

public class ClicentCofig {
	static {
		System.loadLibrary("lanrono");
	}

	public ClicentCofig() {

	}

	public static native String getkey(String stype);

	public static native String getUrl(int stype);
	
	public static native String alipaykey(int stype);

}
