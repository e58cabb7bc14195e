package Util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.lanrono_driver.R;

import java.io.InputStream;

/**
 * Member-level icons and the decoding of picked or shot photos.
 */
public class ImageUtils {
	/**
	 * TITLES and ICONS pair by index, so both must keep the same length and order.
	 */
	private static final String[] TITLES = { "注册会员", "铁牌会员", "铜牌会员", "银牌会员",
			"黄金会员", "铂金会员", "蓝宝石会员", "红宝石会员", "钻石会员" };
	private static final int[] ICONS = { R.drawable.zhuce, R.drawable.tiepai,
			R.drawable.tongpai, R.drawable.yinpai, R.drawable.huangjin,
			R.drawable.bojin, R.drawable.lanbaoshi, R.drawable.hongbaoshi,
			R.drawable.zuanshi };

	/**
	 * The icon of a member level by its title, or 0 for an unknown title.
	 */
	public static int getHuiyuanIco(String title) {
		for (int i = 0; i < TITLES.length; i++) {
			if (TITLES[i].equals(title)) {
				return ICONS[i];
			}
		}
		return 0;
	}

	/**
	 * The power-of-two sample size that brings the longer side of the image near size pixels.
	 */
	public static int decodeSize(String path, int size) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		// Only the bounds are read and no pixels are allocated; outWidth and outHeight feed
		// sampleSize.
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, op);
		return sampleSize(op, size);
	}

	public static int decodeSize(InputStream in, int size) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		// This reads from the stream, so the pixels must then be decoded from a new or reset
		// stream.
		BitmapFactory.decodeStream(in, null, op);
		return sampleSize(op, size);
	}

	private static int sampleSize(BitmapFactory.Options op, int size) {
		int longer = Math.max(op.outWidth, op.outHeight);
		int sample = 1;
		// Doubles while the halved side still reaches size: a 3000 px side with size 800 gives 2
		// (1500 px), since 4 would give 750.
		while (longer / (sample * 2) >= size) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * The file path behind a picked image's content uri.
	 */
	public static String getPath(Context context, Uri uri, android.content.Intent data) {
		// With no cursor or no row, the uri's own path is returned.
		String path = uri.getPath();
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	public static void destory(Bitmap bitmap) {
		// Skips null and recycled bitmaps, so a second call does nothing.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
