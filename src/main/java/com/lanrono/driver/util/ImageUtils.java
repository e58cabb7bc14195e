/*
 * Scales a bitmap to exactly width by height pixels with filtering, stretching it if the ratios
 * differ: 100x50 to 40x40 scales x by 0.4 and y by 0.8.
 */
package com.lanrono.driver.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap scaling for the map markers.
 */
public class ImageUtils {

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
}
