package Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class ImageGetFromHttp {

	/* A tag for sending messages to the LogCat */
	private static final String LOG_TAG = "ImageGetFromHttp";

	/**
	 * Downloads a bitmap from a URL and returns it as a Bitmap.
	 * 
	 * @param url
	 *            URL of where to download the image.
	 */
	public static Bitmap downloadBitmap(String url) {
		// Stays null when the url is null, the open fails or the data cannot be decoded, so
		// callers must check for null.
		Bitmap bitmap = null;
		if (url != null) {
			try {
				URL imageUrl = new URL(url);
				InputStream inputStream = imageUrl.openStream();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 1 decodes at full resolution with no downscaling.
				options.inSampleSize = 1;
				// decoding stream data back into image Bitmap that
				// android understands
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

}
