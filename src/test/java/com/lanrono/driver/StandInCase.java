package com.lanrono.driver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.standin.StandInServer;
import com.lanrono.standin.Store;
import com.amap.api.navi.AMapNavi;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Runs a test under Robolectric with the stand-in server on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInCase {
	protected StandInServer server;

	@Before
	public void startServer() {
		// Every test gets its own server from @Before, so drivers and keys added by one test never
		// reach the next.
		server = StandInServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Every media source reports a 300 ms duration and a preparation delay of 0, so it
				// is prepared at once.
				return new ShadowMediaPlayer.MediaInfo(300, 0);
			}
		});
	}

	@After
	public void closeSession() throws Exception {
		closeSocket();
		// These are static fields, which would otherwise carry one test's session into the next.
		MySocket.ehList.clear();
		AppContext.isPaly = false;
		AppContext.isLoading = false;
		AppContext.isSuccess = false;
		AppContext.mPushList.clear();
		// as the screens' onDestroy does: the shared navigator forgets their listeners
		AMapNavi.getInstance(RuntimeEnvironment.getApplication()).destroy();
	}

	/**
	 * Closes the socket session and waits for its reader thread to end: one that ends late closes
	 * the socket of whichever session is open then.
	 */
	protected static void closeSocket() throws Exception {
		if (AppContext.mSocket != null) {
			AppContext.mSocket.close();
		}
		AppContext.mSocket = null;
		if (MySocket.mSocket != null) {
			MySocket.mSocket.close();
		}
		// This waits at most 250 × 20 ms = 5 s and then returns without failing, even if a reader
		// is still running.
		for (int i = 0; i < 250 && socketReading(); i++) {
			Thread.sleep(20);
		}
	}

	private static boolean socketReading() {
		// Any thread with MySocket.Init anywhere on its stack counts as a reader. If that method
		// is renamed, this returns false at once and the wait is skipped.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(MySocket.class.getName()) && frame.getMethodName().equals("Init")) {
					return true;
				}
			}
		}
		return false;
	}

	/** A driver the server knows, logged in on this device as Login leaves it. */
	protected Store.Driver logIn(String mobile) {
		Store.Driver d = server.store.addDriver(mobile, "123456", "测试司机");
		server.store.newKey(d);
		PreferencesUtils.setStringPreferences(RuntimeEnvironment.getApplication(), "mUserKey", d.key);
		PreferencesUtils.setIntPreference(RuntimeEnvironment.getApplication(), "mUserId", d.id);
		PreferencesUtils.setStringPreferences(RuntimeEnvironment.getApplication(), "phone", mobile);
		return d;
	}

	/** Runs the main looper until the condition holds, or fails after ten seconds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			// The looper's clock moves only 20 ms per round, and the condition is checked after
			// each round, so a reply posted to the main thread is seen in the same round.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			// The real sleep gives background threads, such as the server's and the network's,
			// time to run, since idleFor only moves the looper's clock.
			Thread.sleep(20);
		}
		throw new AssertionError("condition not reached");
	}

	/** Runs the main looper for a while of real time, so that replies on their way arrive. */
	protected void settle(long millis) throws Exception {
		// The time is rounded up to whole 20 ms rounds: settle(50) runs 3 rounds, that is 60 ms.
		for (long t = 0; t < millis; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** Lets the main looper's clock run, so that delayed posts come due. */
	protected void advance(long millis) {
		// No real time passes here, so only messages already posted to the looper come due;
		// replies from other threads may not have arrived.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
