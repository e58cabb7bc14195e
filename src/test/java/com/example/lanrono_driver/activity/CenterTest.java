/*
 * Robolectric tests that log in a driver from the Store and build each screen from the Intent that
 * a click started. They check the views together with what the driver record and the server
 * received. Replies arrive asynchronously, so the helpers wrap view text, the latest toast or an
 * activity finishing into Callable conditions for waitFor.
 */
package com.example.lanrono_driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.aapinche.driver.listview.XListView;
import com.example.lanrono_driver.R;
import com.lanrono.driver.StandInCase;
import com.lanrono.driver.adapter.MessageAdapter;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.server.PinCheService;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.standin.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal center, profile, levels, car, messages, settings, promotion and version. */
public class CenterTest extends StandInCase {
	private final Application app = RuntimeEnvironment.getApplication();

	private Intent next() {
		// Each call consumes one recorded Intent, so tests call it once per click and in click
		// order.
		return shadowOf(app).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// These toasts use a custom view, so their text is read from R.id.toas_text inside that
		// view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toas_text))
				.getText().toString();
	}

	/**
	 * The condition reads the view on every call, so it sees text that is set after the condition
	 * was built.
	 */
	private Callable<Boolean> shows(final Activity a, final int id, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(a, id));
			}
		};
	}

	private Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	private Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The null check keeps the condition false, rather than throwing, until a toast
				// has been shown.
				return ShadowToast.getLatestToast() != null && text.equals(toast());
			}
		};
	}

	private PersonalCenter center(Store.Driver d) throws Exception {
		PersonalCenter center = Robolectric.buildActivity(PersonalCenter.class).setup().get();
		// Once the name shows, the center's reply has been applied, so callers can assert on the
		// other fields.
		waitFor(shows(center, R.id.userName, d.name));
		return center;
	}

	private static String loaded(Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	@Test
	public void centerShowsTheDriverAndOpensEachRow() throws Exception {
		Store.Driver d = logIn("13700070001");
		// Values set on the driver record before the screen is built are what the center must
		// show: score 1200 gives "1200" and the R.drawable.tongpai badge.
		d.score = 1200;
		d.message("订单已完成");
		d.message("系统升级通知");
		PersonalCenter center = center(d);
		assertEquals("1200", text(center, R.id.score));
		assertEquals(R.drawable.tongpai, shadowOf(center.findViewById(R.id.level_ico).getBackground())
				.getCreatedFromResId());
		assertEquals("2", text(center, R.id.msgNum));
		// Each pair is a row and the screen its click must start; the loop reads one Intent per
		// click.
		Object[][] rows = { { R.id.level, UserInfo.class }, { R.id.myOrder, MyOrders.class },
				{ R.id.myMoney, MyMoney.class }, { R.id.myCar, MyCar.class },
				{ R.id.rout, OfenRoute.class }, { R.id.messages, MessageCenter.class },
				{ R.id.more, More.class }, { R.id.center_share, SharePinche.class },
				{ R.id.center_share_core, TuiGuang.class }, { R.id.center_share_down, TuiGuang.class } };
		for (Object[] row : rows) {
			center.findViewById((Integer) row[0]).performClick();
			Intent intent = next();
			assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
			// Both promotion rows start TuiGuang and differ only in the type extra: 1 for
			// center_share_core and 2 for center_share_down, the same values that
			// promotionPagesAndTheLatestVersion passes in.
			if (row[1] == TuiGuang.class) {
				assertEquals(row[0].equals(R.id.center_share_core) ? 1 : 2, intent.getIntExtra("type", 0));
			}
		}
	}

	private UserInfo profile(PersonalCenter center) {
		center.findViewById(R.id.level).performClick();
		// The level row starts UserInfo, as the first test checks, so the profile is built from
		// that Intent.
		return Robolectric.buildActivity(UserInfo.class, next()).setup().get();
	}

	@Test
	public void profileSavesNameAndCameraPhotoAndTheCenterShowsThem() throws Exception {
		final Store.Driver d = logIn("13700070002");
		// Kept as a controller so the center can later be paused and resumed to show the saved
		// profile.
		ActivityController<PersonalCenter> controller = Robolectric.buildActivity(PersonalCenter.class).setup();
		waitFor(shows(controller.get(), R.id.userName, d.name));
		UserInfo info = profile(controller.get());
		assertEquals("13700070002", text(info, R.id.phoneNum));
		assertEquals("注册会员", text(info, R.id.level_name));
		info.findViewById(R.id.headImage).performClick();
		// The head image opens a chooser dialog, whose takePhoto button must start an image
		// capture.
		ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto).performClick();
		Intent camera = next();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The camera result carries a 40x40 bitmap under "data"; the profile saves it as a .png
		// and puts the file's path in head_address.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		File photo = new File(text(info, R.id.head_address));
		assertTrue(photo.getName().endsWith(".png"));
		((TextView) info.findViewById(R.id.userName)).setText("王师傅");
		info.findViewById(R.id.save_info).performClick();
		// The screen finishes only after the save reply, so the driver record can then be checked
		// for the new name and a non-empty head.
		waitFor(finishing(info));
		assertEquals("王师傅", d.name);
		assertTrue(d.head.length() > 0);
		photo.delete();

		// Pausing and resuming makes the center reload. The condition then requires the new name,
		// a request for the uploaded head and a drawable on R.id.head.
		controller.pause().resume();
		final ImageView head = (ImageView) controller.get().findViewById(R.id.head);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "王师傅".equals(text(controller.get(), R.id.userName))
						&& server.served.contains(d.head) && head.getDrawable() != null;
			}
		});

		// A second profile first shows the existing head; picking another one must not recycle the
		// bitmap still on screen.
		UserInfo again = profile(controller.get());
		final ImageView shown = (ImageView) again.findViewById(R.id.headImage);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown.getDrawable() != null;
			}
		});
		pick(again, "head2.png");
		assertFalse(((BitmapDrawable) shown.getDrawable()).getBitmap().isRecycled());
		new File(text(again, R.id.head_address)).delete();
	}

	private void pick(UserInfo info, String name) throws Exception {
		// Every pick writes real PNG bytes, so accepted and refused picks differ only in the file
		// name's extension.
		File file = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		info.findViewById(R.id.head_address).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.getPhotoFromSD).performClick();
		Intent gallery = next();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The gallery result returns the picked file as a file Uri in the Intent's data.
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	@Test
	public void profileTakesAGalleryPngButNoOtherFormat() throws Exception {
		Store.Driver d = logIn("13700070003");
		UserInfo info = profile(center(d));
		pick(info, "head.gif");
		// This refusal is a plain toast, so its text comes from getTextOfLatestToast rather than
		// toast().
		assertEquals("格式不支持", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(info, R.id.head_address));
		pick(info, "head.png");
		File saved = new File(text(info, R.id.head_address));
		// An accepted pick is copied into the directory named by R.string.iamge_path.
		assertEquals(info.getString(R.string.iamge_path), saved.getParent());
		assertTrue(saved.length() > 0);
		saved.delete();
	}

	@Test
	public void profileShowsTheServersRefusalOfABlankName() throws Exception {
		Store.Driver d = logIn("13700070004");
		UserInfo info = profile(center(d));
		((TextView) info.findViewById(R.id.userName)).setText(" ");
		info.findViewById(R.id.save_info).performClick();
		waitFor(toastIs("请输入姓名"));
		assertFalse(info.isFinishing());
		assertEquals("测试司机", d.name);
	}

	@Test
	public void levelsListTheNineAndOpenTheLevelsPage() throws Exception {
		Store.Driver d = logIn("13700070005");
		d.score = 1200;
		UserInfo info = profile(center(d));
		info.findViewById(R.id.level_area).performClick();
		MyLevel level = Robolectric.buildActivity(MyLevel.class, next()).setup().get();
		// Score 1200 places the driver at 铜牌会员 and leaves 800 to reach 银牌会员, so that level starts
		// at 2000.
		assertEquals("铜牌会员", text(level, R.id.mylevel_vip_myname_tv));
		assertEquals("1200", text(level, R.id.mylevel_vip_mynum_tv));
		assertEquals("银牌会员", text(level, R.id.mylevel_vip_name_tv));
		assertEquals("800", text(level, R.id.mylevel_vip_yuenum_tv));
		ListView list = (ListView) level.findViewById(R.id.level_list);
		// Nine levels are listed. Position 4, the fifth level, opens 黄金会员 with vip5.html, so the
		// page number is the position plus one.
		assertEquals(9, list.getAdapter().getCount());
		list.performItemClick(null, 4, 4);
		RegisterMembers page = Robolectric.buildActivity(RegisterMembers.class, next()).setup().get();
		assertEquals("黄金会员", text(page, R.id.huiyuanName));
		assertEquals(server.base + "/vip/vip5.html", loaded(page, R.id.web_info));
	}

	@Test
	public void carShowsPlateAndModelAndThePhoneRowDials() throws Exception {
		Store.Driver d = logIn("13700070006");
		// The plate and model set on the driver record are what the car screen must show once its
		// reply arrives.
		d.carNumber = "渝A12345";
		d.carModel = "大众朗逸";
		MyCar car = Robolectric.buildActivity(MyCar.class).setup().get();
		waitFor(shows(car, R.id.car_num, "渝A12345"));
		assertEquals("大众朗逸", text(car, R.id.car_type));
		car.findViewById(R.id.phonenum_area).performClick();
		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The phone row only opens the dialer with the fixed number; it does not place the call.
		assertEquals("tel:4000000000", dial.getDataString());
	}

	private static MessageAdapter messages(MessageCenter center) {
		ListView list = (ListView) center.findViewById(R.id.message_list);
		// XListView wraps its adapter in a HeaderViewListAdapter for the header and footer, so the
		// MessageAdapter is unwrapped; null means no reply has set the adapter yet.
		return list.getAdapter() == null ? null
				: (MessageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private Callable<Boolean> listed(final MessageCenter center, final int count, final String first) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				MessageAdapter a = messages(center);
				return a != null && a.getCount() == count && a.getList().get(0).getContent().equals(first);
			}
		};
	}

	private static void drag(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// Sends down at y=from, a move to y=to and up, 50 ms apart; from 100 to 300 is a 200-pixel
		// pull down the list.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, to, 0));
	}

	@Test
	public void messagesPageRefreshLoadMoreAndMarkAllRead() throws Exception {
		Store.Driver d = logIn("13700070007");
		// Twelve messages against a first page of 10, listed newest first, so 消息12 leads.
		for (int i = 1; i <= 12; i++) {
			d.message("消息" + i);
		}
		final ActivityController<PersonalCenter> home = Robolectric.buildActivity(PersonalCenter.class).setup();
		// An unread count of 12 shows that every message exists before the message center opens.
		waitFor(shows(home.get(), R.id.msgNum, "12"));
		home.get().findViewById(R.id.messages).performClick();
		MessageCenter center = Robolectric.buildActivity(MessageCenter.class, next()).setup().get();
		waitFor(listed(center, 10, "消息12"));
		assertEquals(View.VISIBLE, center.findViewById(R.id.all_has_read).getVisibility());

		// After a 13th message, the refresh keeps 10 items, now led by 消息13.
		d.message("消息13");
		XListView list = (XListView) center.findViewById(R.id.message_list);
		drag(list, 100, 300);
		advance(2000);
		waitFor(listed(center, 10, "消息13"));

		((View) center.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
		advance(2000);
		waitFor(listed(center, 13, "消息13"));

		// Marking all read must show its toast, and after the center resumes, the unread count
		// must be hidden rather than shown as 0.
		center.findViewById(R.id.all_has_read).performClick();
		waitFor(toastIs("已全部设为已读"));
		home.pause().resume();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.get().findViewById(R.id.msgNum).getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void messagesShowNoDataWhenThereAreNone() throws Exception {
		logIn("13700070008");
		final MessageCenter center = Robolectric.buildActivity(MessageCenter.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return center.findViewById(R.id.nodata).getVisibility() == View.VISIBLE;
			}
		});
		// With no messages, the list and the mark-all-read button are hidden and only the no-data
		// view shows.
		assertEquals(View.GONE, center.findViewById(R.id.message_list).getVisibility());
		assertEquals(View.GONE, center.findViewById(R.id.all_has_read).getVisibility());
	}

	@Test
	public void moreOpensItsScreensAndFindsNoUpdate() throws Exception {
		logIn("13700070009");
		More more = Robolectric.buildActivity(More.class).setup().get();
		more.findViewById(R.id.about_us).performClick();
		AboutUs about = Robolectric.buildActivity(AboutUs.class, next()).setup().get();
		assertEquals(server.base + "/more/about.aspx?app=true", loaded(about, R.id.webview));
		// Parallel arrays: clicking rows[i] must start screens[i].
		int[] rows = { R.id.idea, R.id.user_agreement, R.id.user_share };
		Class<?>[] screens = { Idea.class, UserAgreement.class, SharePinche.class };
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
		more.findViewById(R.id.version_check).performClick();
		waitFor(toastIs("你当前安装的是最新版本"));
		// The loading dialog must be dismissed by the time the up-to-date toast appears.
		assertFalse(more.mLoadingDialog.isShowing());
	}

	@Test
	public void feedbackRefusesEmptyAndBlankTextAndSendsASuggestion() throws Exception {
		logIn("13700070010");
		Idea idea = Robolectric.buildActivity(Idea.class).setup().get();
		TextView content = (TextView) idea.findViewById(R.id.idea_content);
		idea.findViewById(R.id.submit).performClick();
		// Empty text is refused by the screen itself, so its toast is there at once; blank text
		// needs waitFor because the server is the one that refuses it.
		assertEquals("建议内容为空", toast());
		content.setText("  ");
		idea.findViewById(R.id.submit).performClick();
		waitFor(toastIs("请填写建议内容"));
		assertFalse(idea.isFinishing());
		content.setText("接单提示音可以再大一些");
		idea.findViewById(R.id.submit).performClick();
		waitFor(finishing(idea));
		// The text must reach the server in the content field of the suggestion request.
		assertEquals("接单提示音可以再大一些", server.lastRequest("suggestion").getString("content"));
	}

	@Test
	public void logOutClearsTheKeyClosesTheSocketStopsTheServiceAndOpensLogin() throws Exception {
		logIn("13700070011");
		// A real socket is opened and awaited, so the test can show that logging out closes the
		// connection.
		AppContext.mSocket = new MySocket();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MySocket.mSocket != null && MySocket.mSocket.isConnected() && !MySocket.mSocket.isClosed();
			}
		});
		More more = Robolectric.buildActivity(More.class).setup().get();
		more.findViewById(R.id.exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// These checks run right after the click, so logging out must finish all its work inside
		// the confirm handler. The key is set to "" rather than removed, so the null default is
		// not returned.
		assertEquals("", PreferencesUtils.getStringPreference(app, "mUserKey", null));
		assertNull(AppContext.mSocket);
		// The static MySocket.mSocket is still referenced but must be closed, while AppContext
		// drops its own reference.
		assertTrue(MySocket.mSocket.isClosed());
		assertEquals(Login.class.getName(), next().getComponent().getClassName());
		// Logging out must also stop PinCheService, which the shadow application records.
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertNotNull(stopped);
		assertEquals(PinCheService.class.getName(), stopped.getComponent().getClassName());
		assertTrue(more.isFinishing());
	}

	@Test
	public void promotionPagesAndTheLatestVersion() throws Exception {
		logIn("13700070012");
		// The type extra picks the page: 1 loads award.html and 2 loads the download page.
		TuiGuang award = Robolectric.buildActivity(TuiGuang.class,
				new Intent(app, TuiGuang.class).putExtra("type", 1)).setup().get();
		assertEquals(server.base + "/service/award.html", loaded(award, R.id.webview));
		TuiGuang download = Robolectric.buildActivity(TuiGuang.class,
				new Intent(app, TuiGuang.class).putExtra("type", 2)).setup().get();
		assertEquals(server.base + "/download.aspx?isApp=true", loaded(download, R.id.webview));
		VersionCheck version = Robolectric.buildActivity(VersionCheck.class).setup().get();
		// The version screen must show the latest version from the server's reply.
		waitFor(shows(version, R.id.info, "最新版本：1.0.1"));
	}
}
