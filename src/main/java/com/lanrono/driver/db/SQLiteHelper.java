/*
 * Extends SQLiteOpenHelper with empty onCreate and onUpgrade, so it builds no tables itself. The
 * context kept by the constructor lets writeDb stream the asset of the given name into
 * getDatabasePath(name) in 4 KB chunks.
 */
package com.lanrono.driver.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Opens the app's databases; writeDb puts the city database shipped in assets where Android keeps
 * databases, once.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
	private Context context;

	public SQLiteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void writeDb(String name) {
		File file = context.getDatabasePath(name);
		// An existing file is never overwritten, so a newer asset does not replace a copy already
		// on the device.
		if (file.exists()) {
			return;
		}
		try {
			// The databases directory may not exist before the first database is opened, so it is
			// created first.
			file.getParentFile().mkdirs();
			InputStream in = context.getAssets().open(name);
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
