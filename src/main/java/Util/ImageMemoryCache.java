package Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Head images kept in memory by their URL, up to an eighth of the app's memory;
 * each screen keeps its own, as it recycles its own Bitmaps.
 */
public class ImageMemoryCache {
	private final LruCache<String, Bitmap> cache;

	public ImageMemoryCache(Context context) {
		// The limit and sizeOf are both in bytes: with 64 MB of max memory the cache holds 8 MB of
		// bitmaps.
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap = cache.get(url);
		// A bitmap its screen has recycled stays in the cache but counts as a miss.
		return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			cache.put(url, bitmap);
		}
	}
}
