// The start command's host under Robolectric, not a test; see the class comment.
package com.lanrono.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lanrono_driver.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start command's host (not a test): starts the stand-in server, launches the manifest's
 * launcher activity (Welcom) under Robolectric, starts each activity the app asks for, and prints
 * each screen's name and visible texts and saves a PNG of it under target/screens. The setting
 * app.do holds what a user does next, steps separated by ";": click:ID, type:ID=TEXT, swipe (the
 * guide pages), back, wait:MILLIS, driver:PHONE/PASSWORD (a driver the server knows), as:PHONE
 * (that driver, logged in on the device as Login leaves it), open:ACTIVITY (a screen of the app's
 * activity package, opened directly), and the passenger's side (Passenger.act): push:FROM>TO,
 * pushvoice:FROM, choose, move, board, close, pay, unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	private StandInServer server;
	private Activity top;
	private final java.util.ArrayList<Activity> stack = new java.util.ArrayList<Activity>();
	private int shot;

	@Test
	public void run() throws Exception {
		server = StandInServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		top = Robolectric.buildActivity(com.example.lanrono_driver.activity.Welcom.class)
				.setup().get();
		stack.add(top);
		show();
		settle(2500);
		for (String step : System.getProperty("app.do", "").split(";")) {
			if (step.trim().length() > 0) {
				System.out.println("> " + step.trim());
				act(step.trim());
				settle(1500);
			}
		}
	}

	private void act(String step) throws Exception {
		String arg = step.substring(step.indexOf(':') + 1);
		if (step.startsWith("click:")) {
			View v = find(arg);
			v.performClick();
		} else if (step.startsWith("type:")) {
			((TextView) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
		} else if (step.equals("swipe")) {
			android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) shown(
					top.getWindow().getDecorView(), com.example.lanrono_driver.R.id.course_viewpager);
			pager.setCurrentItem(pager.getCurrentItem() + 1);
		} else if (step.equals("back")) {
			top.onBackPressed();
		} else if (step.startsWith("wait:")) {
			settle(Long.parseLong(arg));
		} else if (step.startsWith("driver:")) {
			String[] p = arg.split("/");
			server.store.addDriver(p[0], p[1], "演示司机");
		} else if (step.startsWith("as:")) {
			Store.Driver d = server.store.byMobile(arg);
			d = d != null ? d : server.store.addDriver(arg, "123456", "演示司机");
			server.store.newKey(d);
			com.lanrono.driver.util.PreferencesUtils.setStringPreferences(top, "mUserKey", d.key);
			com.lanrono.driver.util.PreferencesUtils.setIntPreference(top, "mUserId", d.id);
			com.lanrono.driver.util.PreferencesUtils.setStringPreferences(top, "phone", arg);
		} else if (step.startsWith("open:")) {
			top.startActivity(new Intent(top, Class.forName("com.example.lanrono_driver.activity." + arg)));
		} else {
			Passenger.act(server, step);
		}
	}

	private View find(String name) throws Exception {
		int id = R.id.class.getField(name).getInt(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View found = dialog != null && dialog.isShowing()
				? shown(dialog.getWindow().getDecorView(), id) : null;
		return found != null ? found : shown(top.getWindow().getDecorView(), id);
	}

	/** The first view with this id that is shown. */
	private static View shown(View v, int id) {
		if (!v.isShown()) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shown(((ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the app for a while, following the activities it starts. */
	private void settle(long millis) throws Exception {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next);
				top = c.setup().get();
				stack.add(top);
				show();
			}
			// a finished screen uncovers the one below it
			if (top.isFinishing()) {
				for (int i = stack.size() - 1; i >= 0; i--) {
					if (stack.get(i).isFinishing()) {
						stack.remove(i);
					}
				}
				if (!stack.isEmpty()) {
					top = stack.get(stack.size() - 1);
					show();
				}
			}
		}
		show();
	}

	private String last = "";

	private void show() throws Exception {
		View root = top.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			texts.append(" | dialog:");
			collect(dialog.getWindow().getDecorView(), texts);
			root = dialog.getWindow().getDecorView();
		}
		String screen = top.getClass().getSimpleName() + ":" + texts;
		if (screen.equals(last)) {
			return;
		}
		last = screen;
		System.out.println("[" + top.getClass().getSimpleName() + "]" + texts);
		File dir = new File("target/screens");
		dir.mkdirs();
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(dir, String.format("%02d-%s.png", ++shot, top.getClass().getSimpleName()));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  saved " + png.getPath());
	}

	private static void collect(View v, StringBuilder texts) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append(" «").append(((TextView) v).getText()).append("»");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
