/*
 * Saves images to external storage under pinche/cache and loads them back, naming each file by
 * MyData.md5 of its URL so getImage finds what saveBitmap wrote for the same URL.
 */
package Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.lanrono.driver.connect.MyData;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Head images saved on the card under pinche/cache, one file per URL.
 */
public class ImageFileCache {
	private File dir = new File(Environment.getExternalStorageDirectory(), "pinche/cache");

	public Bitmap getImage(String url) {
		File file = new File(dir, MyData.md5(url));
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public void saveBitmap(Bitmap bitmap, String url) {
		try {
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, MyData.md5(url)));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
