/*
 * Installs itself as the process-wide uncaught-exception handler and keeps the handler it
 * replaced. On a crash it logs the package and thread names with the stack trace, then passes the
 * exception on.
 */
package com.lanrono.driver.app;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception with the app's context before the default handler ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// Without this check, a second init would store this handler as its own predecessor, and
		// uncaughtException would then call itself endlessly.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", context.getPackageName() + " crashed in " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
