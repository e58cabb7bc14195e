package com.lanrono.standin;

import java.io.ByteArrayOutputStream;

/**
 * Sound for the speech endpoint and the passengers' voice clips: synthesis and recording are not
 * rebuilt, so a clip is a quiet tone as long as the speech would be (8 kHz, 8-bit WAV).
 */
class Media {

	static byte[] tone(int millis) {
		int n = 8 * millis;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeAscii(out, "RIFF");
		writeInt(out, 36 + n);
		writeAscii(out, "WAVEfmt ");
		writeInt(out, 16);
		out.write(1);
		out.write(0);
		out.write(1);
		out.write(0);
		writeInt(out, 8000);
		writeInt(out, 8000);
		out.write(1);
		out.write(0);
		out.write(8);
		out.write(0);
		writeAscii(out, "data");
		writeInt(out, n);
		for (int i = 0; i < n; i++) {
			out.write((int) (128 + 30 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
		}
		return out.toByteArray();
	}

	private static void writeAscii(ByteArrayOutputStream out, String s) {
		for (int i = 0; i < s.length(); i++) {
			out.write(s.charAt(i));
		}
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		for (int i = 0; i < 4; i++) {
			out.write((v >> (8 * i)) & 0xff);
		}
	}
}
