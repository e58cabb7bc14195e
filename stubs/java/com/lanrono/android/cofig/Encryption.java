// Stand-in for the app vendor's Encryption helper: decrypt hands its argument back unchanged
// (the app's hidden strings stay hidden; this is not a decoder).
package com.lanrono.android.cofig;

public class Encryption {

	public static String decrypt(String s) {
		return s;
	}
}
