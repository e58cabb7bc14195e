// The start command's host under Robolectric, not a test; see the class comment.
package com.lanrono.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The start command's host (not a test): starts the stand-in server, launches the manifest's
 * launcher activity (Welcom) under Robolectric, starts each activity the app asks for, and prints
 * each screen's name and visible texts and saves a PNG of it under target/screens. It plays the
 * phone's part too: each screen's pauses, stops, resumes and destroys as Android calls them, results,
 * the camera and gallery, other apps' intents, toasts and services. The
 * setting app.do holds what a user does next, steps separated by ";": click:ID, type:ID=TEXT,
 * row:ID=N (a tap on row N of list ID), sms:ID=PHONE (the code the server sent to PHONE, typed),
 * swipe (the guide pages), back, wait:MILLIS, driver:PHONE/PASSWORD (a driver the server knows),
 * as:PHONE (that driver, logged in on the device as Login leaves it), open:ACTIVITY (a screen of the app's
 * activity package, opened directly), and the passenger's side (Passenger.act): push:FROM>TO,
 * pushvoice:FROM, choose, move, board, close, pay, unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	private StandInServer server;
	private Activity top;
	/** The open screens, the top one last; all below the top are stopped. */
	private final java.util.ArrayList<ActivityController<? extends Activity>> stack =
			new java.util.ArrayList<ActivityController<? extends Activity>>();
	/** Whether the top screen is paused for one that finished inside onCreate. */
	private boolean topPaused;
	/** The screens started for a result, and the screen that asked for each. */
	private final java.util.HashMap<Activity, Activity> callers = new java.util.HashMap<Activity, Activity>();
	/** The services the app started and has not stopped, by class name. */
	private final java.util.HashMap<String, ServiceController<? extends Service>> services =
			new java.util.HashMap<String, ServiceController<? extends Service>>();
	private int shot, toasts;
	private String toastTexts = "";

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
		stack.add(Robolectric.buildActivity(com.example.lanrono_driver.activity.Welcom.class).setup());
		top = stack.get(0).get();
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
		} else if (step.startsWith("sms:")) {
			((TextView) find(arg.substring(0, arg.indexOf('=')))).setText(
					server.store.smsCodes.get(arg.substring(arg.indexOf('=') + 1)));
		} else if (step.startsWith("row:")) {
			ListView list = (ListView) find(arg.substring(0, arg.indexOf('=')));
			int row = Integer.parseInt(arg.substring(arg.indexOf('=') + 1));
			list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row,
					list.getItemIdAtPosition(row));
		} else if (step.equals("swipe")) {
			android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) shown(
					top.getWindow().getDecorView(), com.example.lanrono_driver.R.id.course_viewpager);
			pager.setCurrentItem(pager.getCurrentItem() + 1);
		} else if (step.equals("back")) {
			top.onBackPressed();
		} else if (step.startsWith("wait:")) {
			int from = server.socketLines.size();
			settle(Long.parseLong(arg));
			synchronized (server) {
				if (server.socketLines.size() > from) {
					System.out.println("  the server got on the socket: "
							+ server.socketLines.subList(from, server.socketLines.size()));
				}
			}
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
		View popup = popup();
		found = found == null && popup != null ? shown(popup, id) : found;
		return found != null ? found : shown(top.getWindow().getDecorView(), id);
	}

	/** The root of a popup window that is showing over the top screen (QuoteDialog), or null. */
	private View popup() {
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) v.getLayoutParams();
			if (v.isShown() && params.type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
					&& params.token == top.getWindow().getDecorView().getWindowToken()) {
				return v;
			}
		}
		return null;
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
			// as on Android, a screen that finishes below the top is destroyed at once
			for (int i = stack.size() - 2; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					closed(stack.get(i)).destroy();
				}
			}
			// the starts come newest first; those that a started screen makes are followed too
			for (boolean more = true; more;) {
				java.util.LinkedList<ShadowActivity.IntentForResult> started =
						new java.util.LinkedList<ShadowActivity.IntentForResult>();
				for (ShadowActivity.IntentForResult r; (r = shadowOf(top).getNextStartedActivityForResult()) != null;) {
					started.addFirst(r);
				}
				for (ShadowActivity.IntentForResult r : started) {
					start(r);
				}
				more = !started.isEmpty();
			}
			if (topPaused && !top.isFinishing()) {
				stack.get(stack.size() - 1).resume().topActivityResumed(true);
				topPaused = false;
			}
			services();
			java.util.List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
			for (Toast toast : shown.subList(toasts, shown.size())) {
				StringBuilder text = new StringBuilder(" | toast:");
				if (toast.getView() != null) {
					collect(toast.getView(), text);
				} else {
					text.append(" «").append(ShadowToast.getTextOfLatestToast()).append("»");
				}
				toastTexts += text;
			}
			toasts = shown.size();
			// a finished top screen is paused, uncovers the one below it and is then stopped and destroyed
			if (!stack.isEmpty() && stack.get(stack.size() - 1).get().isFinishing()) {
				ActivityController<? extends Activity> done = stack.get(stack.size() - 1);
				if (!topPaused) {
					done.pause();
				}
				topPaused = false;
				closed(done);
				if (!stack.isEmpty()) {
					top = stack.get(stack.size() - 1).restart().resume().topActivityResumed(true).get();
				}
				done.stop().destroy();
				show();
			}
		}
		show();
	}

	/** Opens a screen of the app, or plays the phone's app that the intent asks for. */
	private void start(ShadowActivity.IntentForResult r) throws Exception {
		Intent next = r.intent;
		if (next.getComponent() != null) {
			Activity caller = top;
			ActivityController<? extends Activity> covered = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (covered != null && !topPaused) {
				covered.pause();
				topPaused = true;
			}
			ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(
					next.getComponent().getClassName()).asSubclass(Activity.class), next).create();
			// as on Android, a screen that finishes in onCreate is neither started nor resumed
			if (c.get().isFinishing()) {
				c.destroy();
				return;
			}
			top = c.start().postCreate(null).resume().visible().topActivityResumed(true).get();
			topPaused = false;
			stack.add(c);
			if (r.requestCode >= 0) {
				callers.put(top, caller);
			}
			show();
			if (covered != null) {
				covered.stop();
				if (covered.get().isFinishing()) {
					closed(covered).destroy();
				}
			}
		} else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) {
			Bitmap thumbnail = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			thumbnail.eraseColor(Color.GRAY);
			// The camera intent gets a gray 64×48 thumbnail at once; no camera app opens, as one
			// would on a phone.
			shadowOf(top).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
		} else if (Intent.ACTION_GET_CONTENT.equals(next.getAction())) {
			Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			picture.eraseColor(Color.DKGRAY);
			File png = new File("target/gallery.png").getAbsoluteFile();
			FileOutputStream out = new FileOutputStream(png);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			shadowOf(top).receiveResult(next, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		} else {
			// An intent for another app is only printed. Nothing is looked up or opened, so an
			// intent that no app handles does not fail here, as startActivity would fail on a
			// phone.
			System.out.println("  to the phone: " + next.getAction() + " " + next.getData());
		}
	}

	/** Takes a finished screen off the stack; its result goes to the screen that asked for it. */
	private ActivityController<? extends Activity> closed(ActivityController<? extends Activity> done) {
		stack.remove(done);
		Activity caller = callers.remove(done.get());
		if (caller != null && !caller.isFinishing()) {
			shadowOf(caller).receiveResult(done.get().getIntent(),
					shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
		}
		return done;
	}

	/** Creates and starts the services the app starts, and destroys those it stops. */
	private void services() throws Exception {
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			String name = i.getComponent().getClassName();
			if (!services.containsKey(name)) {
				services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create());
				System.out.println("  service created: " + name);
			}
			// Every start passes flags 0 and start id 0, unlike Android, which gives each start
			// request its own id.
			services.get(name).withIntent(i).startCommand(0, 0);
		}
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null;) {
			String name = i.getComponent().getClassName();
			if (services.containsKey(name)) {
				services.remove(name).destroy();
				System.out.println("  service destroyed: " + name);
			}
		}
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
		View popup = popup();
		if (popup != null) {
			texts.append(" | popup:");
			collect(popup, texts);
			root = popup;
		}
		texts.append(toastTexts);
		toastTexts = "";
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
		if (v.getVisibility() != View.VISIBLE) {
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
