/*
 * Drives the driver app's login, home screen and socket session under Robolectric against the test
 * server inherited from StandInCase, whose store each test seeds with a driver before acting.
 * Tests build activities, click views, then pass conditions to waitFor that read the server's
 * connections, requests and driver record, since replies are not there at once. The helpers read
 * the stored key, the latest toast or dialog text, and the next started intent. login fills both
 * fields and clicks the button. SocketLines snapshots the server's socket log so only later lines
 * are counted.
 */
package com.example.lanrono_driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.TextView;

import Util.ParamRequest;

import com.lanrono.driver.StandInCase;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.server.PinCheService;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.standin.Store;
import com.example.lanrono.driver.Entity.UtilTypes;
import com.example.lanrono_driver.R;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Log in, the home screen and the socket session. */
public class HomeTest extends StandInCase {

	/**
	 * The stored session key; a cleared or never-set key reads as the empty string, which is what
	 * the tests compare against.
	 */
	private String key() {
		return PreferencesUtils.getStringPreference(RuntimeEnvironment.getApplication(), "mUserKey", "");
	}

	private static String toast() {
		// Reads the text view inside the toast's own layout, so it throws a NullPointerException
		// if no toast has been shown yet.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toas_text))
				.getText().toString();
	}

	private static String dialogMessage() {
		// Same for the latest dialog's message view; throws if no dialog has been shown.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText()
				.toString();
	}

	/** Waits for the activity to start another and returns the intent. */
	private Intent started(final Activity activity) throws Exception {
		// A one-element array lets the anonymous callable hand the intent back, since it can only
		// capture final locals.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so the caller gets it once
				// and later reads don't see it again.
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	private Login login(String phone, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((TextView) login.findViewById(R.id.phoneNum)).setText(phone);
		((TextView) login.findViewById(R.id.password)).setText(password);
		// Only clicks; the caller waits for whatever follows: a toast, a started screen or
		// nothing.
		login.findViewById(R.id.next_btn_5).performClick();
		return login;
	}

	@Test
	public void logInOpensHomeAndStartsTheSession() throws Exception {
		// The driver is added to the store first so the login request finds a matching phone and
		// password.
		final Store.Driver d = server.store.addDriver("13700040001", "pw", "王师傅");
		Login login = login("13700040001", "pw");
		assertEquals(HomePageOne.class.getName(), started(login).getComponent().getClassName());
		// The key and id saved on login are the ones the store gave this driver.
		assertEquals(d.key, key());
		assertEquals(d.id, PreferencesUtils.getIntPreference(login, "mUserId", 0));
		assertEquals("13700040001", PreferencesUtils.getStringPreference(login, "phone", ""));
		// the socket connects, is accepted for this key, and the location is sent
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done once the server holds a connection for this driver id and the stored
				// latitude has passed 29, which the test takes as the location having arrived.
				return server.conn(d.id) != null && d.lat > 29;
			}
		});
		// The longitude the socket last sent matches the stored one to within 0.0001.
		assertEquals(Double.parseDouble(MySocket.mLng), d.lng, 0.0001);
	}

	@Test
	public void logInRefusals() throws Exception {
		server.store.addDriver("13700040002", "pw", "李师傅");
		login("13700040002", "");
		// The empty password is refused before any request, so the toast is read at once; the next
		// two refusals come from the server and are waited for.
		assertEquals("手机号或密码为空！", toast());
		login("13700040002", "bad");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast().equals("密码错误");
			}
		});
		login("13700049999", "pw");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast().equals("该手机号还没有注册");
			}
		});
	}

	@Test
	public void loginAfterKickOrBadKeyWarnsAndClearsTheKey() {
		// Logging in first leaves a key and a phone in the preferences; the login screen must
		// clear the one and keep the other.
		logIn("13700040003");
		// Extra exit 1000 is the case another login took the account, as
		// aLoginElsewhereKicksThisSession expects; 1001 below is the rejected key.
		Login login = Robolectric.buildActivity(Login.class,
				new Intent(RuntimeEnvironment.getApplication(), Login.class).putExtra("exit", 1000))
				.setup().get();
		assertEquals("你的账号在别处登陆！", dialogMessage());
		assertEquals("", key());
		assertEquals("13700040003", ((TextView) login.findViewById(R.id.phoneNum)).getText().toString());
		Robolectric.buildActivity(Login.class,
				new Intent(RuntimeEnvironment.getApplication(), Login.class).putExtra("exit", 1001))
				.setup();
		assertEquals("账号认证失败请重新登陆!", dialogMessage());
	}

	@Test
	public void homeShowsTheDayAndSwitchesModeAndDuty() throws Exception {
		final Store.Driver d = logIn("13700040004");
		// A booked order of demand type 2 for this driver, which the home screen's count must show
		// as 1.
		Store.Order booked = server.store.new Order();
		booked.driverId = d.id;
		booked.demandType = 2;
		server.store.orders.add(booked);
		final HomePageOne home = Robolectric.buildActivity(HomePageOne.class).setup().get();
		final TextView count = (TextView) home.findViewById(R.id.tv_first_msg);
		// the day is read when the screen opens and again once the socket has taken the key
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.conn(d.id) != null && count.getText().toString().equals("1");
			}
		});
		// Waits a further 500 so the screen's remaining replies land before the stored float is
		// read.
		settle(500);
		assertEquals(0.5f, PreferencesUtils.getFloatPreference(home, "ShangFloat", 0), 0.001);
		home.findViewById(R.id.frameLayout1).performClick();
		Intent orders = shadowOf(home).getNextStartedActivity();
		assertEquals(MyOrders.class.getName(), orders.getComponent().getClassName());
		// Opening the orders from the count passes value 2, the demand type of the booked order.
		assertEquals(2, orders.getIntExtra("value", 0));

		// The prompt player held before the mode switch, kept to check that the switch released
		// it.
		MediaPlayer shown = UtilTypes.player;
		home.findViewById(R.id.model).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return d.receiveType == 2
						&& ((TextView) home.findViewById(R.id.model)).getText().toString().equals("实时");
			}
		});
		// the mode's prompt replaces the one shown before, which is released
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(shown).getState());
		// Each click on the duty button toggles it: first state 1 with the on label, then state 2
		// with the off label.
		home.findViewById(R.id.over).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return d.state == 1 && ((TextView) home.findViewById(R.id.over)).getText().toString().equals("已开");
			}
		});
		home.findViewById(R.id.over).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return d.state == 2 && ((TextView) home.findViewById(R.id.over)).getText().toString().equals("已关");
			}
		});
	}

	@Test
	public void homeOpensTheCenterAndAsksBeforeExiting() {
		logIn("13700040005");
		HomePageOne home = Robolectric.buildActivity(HomePageOne.class).setup().get();
		home.findViewById(R.id.personal_center).performClick();
		assertEquals(PersonalCenter.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出？", dialogMessage());
	}

	@Test
	public void aRejectedKeySendsTheDriverToLogin() throws Exception {
		Store.Driver d = logIn("13700040006");
		// A new key in the store makes the key in the preferences stale, so the home screen's
		// first request is refused.
		server.store.newKey(d);
		HomePageOne home = Robolectric.buildActivity(HomePageOne.class).setup().get();
		Intent next = started(home);
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertEquals(1001, next.getIntExtra("exit", 0));
		// The stale key is also removed from the preferences.
		assertEquals("", key());
	}

	@Test
	public void aLoginElsewhereKicksThisSession() throws Exception {
		final Store.Driver d = logIn("13700040007");
		HomePageOne home = Robolectric.buildActivity(HomePageOne.class).setup().get();
		// the screen's own first call still carries the old key: a key error would leave with 1001
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the socket is connected and the screen's own init request has gone
				// out with the old key, so the second login below cannot be confused with it.
				return server.conn(d.id) != null && server.lastRequest("driverinit") != null;
			}
		});
		// Pops any intent already queued, so started below sees only the one the kick causes.
		shadowOf(home).getNextStartedActivity();
		// the same driver logs in on another phone
		ParamRequest param = new ParamRequest();
		param.add("action", "login");
		param.add("data", DriverConnect.getLogin("13700040007", "123456"));
		// The observer does nothing: only the server-side effect of a second login for the same
		// phone matters here.
		new NetManager().post(home, null, param, new NetManager.JSONObserver() {
			public void onstart() {
			}

			public void success(JSONObject object) {
			}

			public void success(String content) {
			}

			public void failure(String error) {
			}
		});
		Intent next = started(home);
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertEquals(1000, next.getIntExtra("exit", 0));
	}

	@Test
	public void pinCheServiceBeatsAndReconnectsADeadSocket() throws Exception {
		final Store.Driver d = logIn("13700040008");
		// A fresh socket; the test waits for the server to accept it before the service is
		// created.
		AppContext.mSocket = new MySocket();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.conn(d.id) != null;
			}
		});
		// Built before the service so the count starts from this point in the log.
		final SocketLines lines = new SocketLines();
		Robolectric.buildService(PinCheService.class).create();
		advance(1000);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one such line has been written since the service started, and the socket
				// reports a successful send.
				return lines.count("0xff") == 1 && MySocket.isSendOk;
			}
		});
		// no reply within 30 s: the socket is closed and a new one logs in
		final Object old = server.conn(d.id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// While the old connection is still current, each poll clears the send flag and
				// moves on 30000; the loop ends once a different connection for the driver exists.
				if (server.conn(d.id) == old) {
					MySocket.isSendOk = false;
					advance(30000);
				}
				return server.conn(d.id) != null && server.conn(d.id) != old;
			}
		});
		assertNotNull(AppContext.mSocket);
	}

	private class SocketLines {
		/**
		 * Log size when this object was built; count looks only at lines after it.
		 */
		final int from = server.socketLines.size();

		int count(String line) {
			int n = 0;
			// Reads under the server's lock, as the other reads of shared server lists in these
			// tests do.
			synchronized (server) {
				for (String l : server.socketLines.subList(from, server.socketLines.size())) {
					if (l.equals(line)) {
						n++;
					}
				}
			}
			return n;
		}
	}
}
