/*
 * Exercises the wallet, withdrawal, top-up and payment, order history with its voice clips, the
 * insurance claim, the frequent route and the cancel reason against the test server, seeding the
 * store's driver, records and orders before each screen opens. Lists are read through their
 * wrapped adapter because each ListView carries a header, which is why rows are taken at child 1
 * and item clicks use position 1. The conditions from shows, started, visible and served go to
 * waitFor, since replies arrive after the click. served and ordersAsked read server lists under
 * its lock. order and listed seed and open the history; pickPlace and pickTime drive the route's
 * sub-screens.
 */
package com.example.lanrono_driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lanrono.driver.Entity.Order;
import com.example.lanrono.driver.Entity.PersonInfo;
import com.example.lanrono_driver.R;
import com.lanrono.driver.StandInCase;
import com.lanrono.driver.app.AppContext;
import com.lanrono.standin.Store;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wallet, withdrawal, top-up, order history, insurance claim, frequent route, cancel reason. */
public class MoneyTest extends StandInCase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toas_text))
				.getText().toString();
	}

	private static BaseAdapter rows(ListView list) {
		// Counts and rows come from the inner adapter so the header isn't counted; the cast fails
		// while the list has no adapter, which is why callers check getAdapter first.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static int background(View v) {
		// Resource id the view's background was created from, used to follow the voice icon's
		// frames.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private Callable<Boolean> shows(final Activity a, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text(a, id).equals(text);
			}
		};
	}

	private Callable<Boolean> started(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Peeks rather than pops, so the caller can still take the intent with
				// getNextStartedActivity afterwards.
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		};
	}

	private Callable<Boolean> visible(final Activity a, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(id).getVisibility() == View.VISIBLE;
			}
		};
	}

	/**
	 * Every order gets the same money, addresses and passenger phone; only demand type and state
	 * vary.
	 */
	private Store.Order order(Store.Driver d, int type, int state) {
		Store.Order o = server.store.new Order();
		o.driverId = d.id;
		o.demandType = type;
		o.state = state;
		o.money = 25;
		o.startAddress = "解放碑";
		o.endAddress = "重庆北站";
		o.passengerMobile = "13900000000";
		// Added under the server lock, as the other code here that reads server lists holds it.
		synchronized (server) {
			server.store.orders.add(o);
		}
		return o;
	}

	@Test
	public void walletShowsBalanceDaysRecordsAndTheRedPacketOnce() throws Exception {
		final Store.Driver d = logIn("13700080001");
		// 88.5 is shown split: the integer part with its point as 88., and the fraction as 50.
		d.available = 88.5f;
		Map<String, Object> old = new LinkedHashMap<String, Object>();
		// An older record added before the ten top-ups, so it is the eleventh row and only the
		// second page brings it, with its own day header.
		old.put("CreateTime", "2015/03/07 08:10:00");
		old.put("Remarks", "信息费");
		old.put("Money", -2f);
		d.records.add(old);
		for (int i = 0; i < 10; i++) {
			d.record("充值", 10);
		}
		ActivityController<MyMoney> shown = Robolectric.buildActivity(MyMoney.class).setup();
		final MyMoney money = shown.get();
		waitFor(shows(money, R.id.account_int_1, "88."));
		assertEquals("50", text(money, R.id.account_float_1));
		final ListView list = (ListView) money.findViewById(R.id.logs);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list).getCount() == 10;
			}
		});
		// The newest row carries the today header and a signed amount; the next row, on the same
		// day, hides its header.
		View first = rows(list).getView(0, null, list);
		assertEquals("今天", ((TextView) first.findViewById(R.id.log_day)).getText());
		assertEquals("+10.0", ((TextView) first.findViewById(R.id.money_amount)).getText());
		assertEquals(View.GONE, rows(list).getView(1, null, list).findViewById(R.id.log_day).getVisibility());

		// Loading more, then advancing 2000, brings the second page and raises the count from 10
		// to 11.
		money.onLoadMore();
		advance(2000);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 11;
			}
		});
		View last = rows(list).getView(10, null, list);
		assertEquals("03月07日", ((TextView) last.findViewById(R.id.log_day)).getText());
		assertEquals(View.VISIBLE, last.findViewById(R.id.log_day).getVisibility());
		assertEquals("-2.0", ((TextView) last.findViewById(R.id.money_amount)).getText());
		// another screen covers the wallet and is closed: the records come again from the first page
		shown.pause().stop().restart().resume();
		// Reloading from page one drops the second page, so the count goes back to 10.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 10;
			}
		});

		// Claiming the red packet raises the balance from 88.5 to 108.5, shown as 108.
		money.findViewById(R.id.mymoney_gethongbao).performClick();
		waitFor(shows(money, R.id.account_int_1, "108."));
		// A refresh brings the packet's record to the top of the first page.
		money.onRefresh();
		advance(2000);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 10 && ((TextView) rows(list).getView(0, null, list)
						.findViewById(R.id.log_type)).getText().equals("领取红包");
			}
		});
		// A second claim is refused and the balance stays at 108.5.
		money.findViewById(R.id.mymoney_gethongbao).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null && toast().equals("红包已经领取过了");
			}
		});
		assertEquals(108.5f, d.available, 0.001);
	}

	@Test
	public void aRecordWhoseTimeDoesNotParseShowsNoDayHeader() throws Exception {
		Store.Driver d = logIn("13700080007");
		d.record("充值", 10);
		d.record("信息费", -2);
		// The record at index 0, at that moment the fee, gets a dash-separated time.
		d.records.get(0).put("CreateTime", "2015-03-07 08:10:00");
		d.record("充值", 5);
		MyMoney money = Robolectric.buildActivity(MyMoney.class).setup().get();
		final ListView list = (ListView) money.findViewById(R.id.logs);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list).getCount() == 3;
			}
		});
		// Neither the row with that time nor the one after it shows a day header.
		assertEquals(View.GONE, rows(list).getView(1, null, list).findViewById(R.id.log_day).getVisibility());
		assertEquals(View.GONE, rows(list).getView(2, null, list).findViewById(R.id.log_day).getVisibility());
	}

	@Test
	public void withdrawalLowersTheBalanceAndMoreThanItIsRefused() throws Exception {
		Store.Driver d = logIn("13700080002");
		d.available = 100;
		PersonInfo info = new PersonInfo();
		PersonInfo.BankAccount bank = new PersonInfo.BankAccount();
		bank.setBankName("工商银行");
		bank.setAccount("6222020000001234");
		info.setBankAccount(bank);
		// Bank details come from AppContext.personInfo, set before the screen is built so its
		// first layout shows them.
		AppContext.personInfo = info;
		final GetMoney get = Robolectric.buildActivity(GetMoney.class).setup().get();
		assertEquals("工商银行", text(get, R.id.bank_name));
		assertEquals("6222020000001234", text(get, R.id.bankCard_num));
		((TextView) get.findViewById(R.id.money_input)).setText("99999999999");
		get.findViewById(R.id.sure).performClick();
		// An amount this large is refused on the spot, before any request, so the toast is read at
		// once.
		assertEquals("请输入正确的提现金额！", toast());
		((TextView) get.findViewById(R.id.money_input)).setText("150");
		get.findViewById(R.id.sure).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null && toast().equals("余额不足");
			}
		});
		assertEquals(100f, d.available, 0);

		((TextView) get.findViewById(R.id.money_input)).setText("30");
		get.findViewById(R.id.sure).performClick();
		waitFor(started(get));
		assertEquals(GetMoneySuccess.class.getName(),
				shadowOf(get).getNextStartedActivity().getComponent().getClassName());
		assertTrue(get.isFinishing());
		assertEquals(70f, d.available, 0);
		assertEquals(-30f, (Float) d.records.get(0).get("Money"), 0);
	}

	@Test
	public void topUpCreditsTheBalanceOnlyWhenTheRechargeIsPaid() throws Exception {
		Store.Driver d = logIn("13700080003");
		TopUp_1 top = Robolectric.buildActivity(TopUp_1.class).setup().get();
		// The top-up page loads its info page from the server's base URL.
		assertEquals(server.base + "/service/activity.html",
				shadowOf((WebView) top.findViewById(R.id.web_info)).getLastLoadedUrl());
		// The second amount button passes 300, as a string, to the bank page.
		top.findViewById(R.id.pay_money_two).performClick();
		Intent toBank = shadowOf(top).getNextStartedActivity();
		assertEquals("300", toBank.getStringExtra("money"));

		PayBank bank = Robolectric.buildActivity(PayBank.class, toBank).setup().get();
		assertEquals("300元", text(bank, R.id.payinfo_num_tv));
		bank.findViewById(R.id.pay_bankcard_ry).performClick();
		waitFor(started(bank));
		Intent toPay = shadowOf(bank).getNextStartedActivity();
		// The recharge just created is the last in the store; the payment URL is built from its
		// order number.
		Store.Recharge recharge = server.store.recharges.get(server.store.recharges.size() - 1);
		assertEquals(server.base + "/pay/" + recharge.orderNumber + ".html", toPay.getStringExtra("url"));
		assertEquals(2, server.lastRequest("paystring").getIntValue("rechargeType"));

		Paying pay = Robolectric.buildActivity(Paying.class, toPay).setup().get();
		WebView web = (WebView) pay.findViewById(R.id.webpay);
		assertEquals(toPay.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
		// the page hands the payment to the installed Alipay client
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
		// The web client gets a link in that client's scheme, starts a view for it and the page
		// stays open.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startApp");
		assertEquals("alipays", shadowOf(pay).getNextStartedActivity().getData().getScheme());
		assertFalse(pay.isFinishing());
		// the network fails while the result is confirmed: the waiting dialog goes and says so
		server.failing.add("checkrecharge");
		pay.findViewById(R.id.over).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null && toast().equals("网络连接失败，请检查网络");
			}
		});
		// Removed so the next check reaches the server; the recharge is still unpaid, so the fail
		// view shows and nothing is credited.
		server.failing.remove("checkrecharge");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		pay.findViewById(R.id.over).performClick();
		waitFor(visible(pay, R.id.fail));
		assertEquals(0f, d.available, 0);

		// Paying again reuses the same order number; once it is marked paid, the check shows
		// success, credits 300 and puts a top-up record at the head.
		pay.findViewById(R.id.aply_again).performClick();
		waitFor(visible(pay, R.id.over));
		assertEquals(recharge.orderNumber, server.lastRequest("paystringagain").getString("orderNumber"));
		recharge.paid = true;
		pay.findViewById(R.id.over).performClick();
		waitFor(visible(pay, R.id.pay_success));
		assertEquals(300f, d.available, 0);
		assertEquals("充值", d.records.get(0).get("Remarks"));
	}

	@Test
	public void orderHistoryPagesPlaysAVoiceClipAndOpensTheOrderAndTheClaim() throws Exception {
		Store.Driver d = logIn("13700080004");
		for (int i = 0; i < 10; i++) {
			// Ten orders in state 3 plus a newer one in state 1 with a voice file and insurance;
			// the newer one is the first row of the page of 10.
			order(d, 1, 3);
		}
		Store.Order newest = order(d, 1, 1);
		newest.voiceFile = server.base + "/voice/" + newest.id + ".amr";
		newest.isBaoxian = 1;
		final MyOrders orders = Robolectric.buildActivity(MyOrders.class).setup().get();
		final ListView list = (ListView) orders.findViewById(R.id.orderList);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list).getCount() == 10;
			}
		});
		// Advances 100 so the list has laid out its child views before they are read.
		advance(100);
		final View row = list.getChildAt(1);
		assertEquals("进行中", ((TextView) row.findViewById(R.id.order_state)).getText());
		// Child and position 1 are the first order, after the header at 0.
		list.performItemClick(row, 1, 0);
		Intent open = shadowOf(orders).getNextStartedActivity();
		assertEquals(GetCaseSuccess.class.getName(), open.getComponent().getClassName());
		assertEquals(newest.id, ((Order) open.getSerializableExtra("mode")).getID());

		// a clip of three seconds, so that the animation can be seen before it ends
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
		// Playing downloads the clip from the server and switches the icon to its playing frame.
		row.findViewById(R.id.voice).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return background(row.findViewById(R.id.voice_ico)) == R.drawable.laba_1;
			}
		});
		assertTrue(server.served.contains("/voice/" + newest.id + ".amr"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll advances 300 until the 3000 ms clip ends and the icon returns to its
				// resting drawable.
				advance(300);
				return background(row.findViewById(R.id.voice_ico)) == R.drawable.laba;
			}
		});

		row.findViewById(R.id.apply_insurance).performClick();
		// The claim is started through the application context, so its intent is read from the
		// application's shadow.
		Intent claim = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WeiYue.class.getName(), claim.getComponent().getClassName());
		assertEquals(newest.id, claim.getIntExtra("orderID", 0));

		// The second page brings the eleventh order; switching to booked orders asks for demand
		// type 2, none of which exist, so the no-data view shows.
		orders.onLoadMore();
		advance(2000);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 11;
			}
		});
		orders.findViewById(R.id.yuyue_tv).performClick();
		waitFor(visible(orders, R.id.nodata));
		assertEquals(2, server.lastRequest("orders").getIntValue("demandType"));
	}

	@Test
	public void aVoiceClipCutShortIsNotPlayed() throws Exception {
		Store.Driver d = logIn("13700080024");
		final Store.Order order = order(d, 1, 1);
		order.voiceFile = server.base + "/voice/" + order.id + ".amr";
		// The server sends this clip cut short; after the download the icon stays on its resting
		// drawable.
		server.cutShort.add("/voice/" + order.id + ".amr");
		View row = listed(1).getChildAt(1);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
		row.findViewById(R.id.voice).performClick();
		waitFor(served(order, 1));
		settle(1500);
		assertEquals(R.drawable.laba, background(row.findViewById(R.id.voice_ico)));
	}

	@Test
	public void backFromAnOrderTheListHasNoOrderTwice() throws Exception {
		Store.Driver d = logIn("13700080011");
		for (int i = 0; i < 11; i++) {
			order(d, 1, 1);
		}
		// Orders requests made so far, so this screen's two page-one requests can be counted on
		// top.
		final int asked = ordersAsked();
		ActivityController<MyOrders> screen = Robolectric.buildActivity(MyOrders.class).setup();
		final ListView list = (ListView) screen.get().findViewById(R.id.orderList);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list).getCount() == 10;
			}
		});
		// onCreate and onResume both ask for page 1: the second reply lands before more is loaded
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ordersAsked() == asked + 2;
			}
		});
		// Lets the second page-one reply be applied before more is loaded, so it can't overwrite
		// the second page.
		settle(500);
		screen.get().onLoadMore();
		advance(2000);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 11;
			}
		});
		// an order opened from the list covers it, and back uncovers it
		screen.pause().stop().restart().resume();
		settle(1000);
		// The ids go into a set; its size equals the row count only if no order is listed twice
		// after returning.
		java.util.Set<Integer> ids = new java.util.HashSet<Integer>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			ids.add(((Order) rows(list).getItem(i)).getID());
		}
		assertEquals(rows(list).getCount(), ids.size());
	}

	@Test
	public void anOrderWithAnotherTimeFormatIsListedWithoutItsDay() throws Exception {
		Store.Driver d = logIn("13700080008");
		// Only the older order gets the dash form; its row, second at child 2, hides its time.
		order(d, 1, 3).createTime = "2026-12-01 08:00:00";
		order(d, 1, 3);
		assertEquals(View.GONE, listed(2).getChildAt(2).findViewById(R.id.orderTime).getVisibility());
	}

	@Test
	public void aClipThePlayerCannotPrepareLeavesTheVoiceButtonWorking() throws Exception {
		Store.Driver d = logIn("13700080009");
		final Store.Order o = order(d, 1, 3);
		o.voiceFile = server.base + "/voice/" + o.id + ".amr";
		// Preparing the saved clip path throws, so playback fails; a second click must still
		// download again, making two serves.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/pinche/voice/last.amr"),
				new java.io.IOException("corrupt clip"));
		ListView list = listed(1);
		list.getChildAt(1).findViewById(R.id.voice).performClick();
		waitFor(served(o, 1));
		settle(500);
		list.getChildAt(1).findViewById(R.id.voice).performClick();
		waitFor(served(o, 2));
	}

	@Test
	public void aBookedOrderOpensWithItsStartTime() throws Exception {
		Store.Driver d = logIn("13700080010");
		Store.Order o = order(d, 2, 1);
		o.startTime = "明天 08:30";
		o.lat = "29.5630";
		o.lng = "106.5516";
		// Value 2 opens the history on booked orders, where this order is the only one listed.
		MyOrders orders = Robolectric.buildActivity(MyOrders.class, new Intent().putExtra("value", 2))
				.setup().get();
		final ListView list = (ListView) orders.findViewById(R.id.orderList);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list).getCount() == 1;
			}
		});
		advance(100);
		list.performItemClick(list.getChildAt(1), 1, 0);
		GetCaseSuccess ride = Robolectric.buildActivity(GetCaseSuccess.class,
				shadowOf(orders).getNextStartedActivity()).setup().get();
		// The ride screen shows the order's start time as given.
		assertEquals("明天 08:30", text(ride, R.id.getcase_order_time_tv));
	}

	/** Opens the order history and waits until it lists this many orders. */
	private ListView listed(final int count) throws Exception {
		final ListView list = (ListView) Robolectric.buildActivity(MyOrders.class).setup().get()
				.findViewById(R.id.orderList);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list).getCount() == count;
			}
		});
		advance(100);
		return list;
	}

	private int ordersAsked() {
		synchronized (server) {
			int asked = 0;
			// The first element of each request entry is its action; only orders requests count.
			for (String[] request : server.requests) {
				asked += request[0].equals("orders") ? 1 : 0;
			}
			return asked;
		}
	}

	private Callable<Boolean> served(final Store.Order o, final int times) {
		return new Callable<Boolean>() {
			public Boolean call() {
				synchronized (server) {
					// Compared exactly, so an extra download also fails the condition.
					return java.util.Collections.frequency(server.served, "/voice/" + o.id + ".amr") == times;
				}
			}
		};
	}

	@Test
	public void claimRefusesABadEmailAndKeepsTheOnePosted() throws Exception {
		Store.Driver d = logIn("13700080005");
		Store.Order o = order(d, 1, 3);
		o.isBaoxian = 1;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiYue.class)
				.putExtra("orderID", o.id);
		WeiYue claim = Robolectric.buildActivity(WeiYue.class, intent).setup().get();
		// The policy number is BX followed by the order id, and the email field shows for an
		// insured order.
		waitFor(shows(claim, R.id.baodan_num, "BX" + o.id));
		assertEquals("测试司机", text(claim, R.id.baoan_person));
		assertEquals(View.VISIBLE, claim.findViewById(R.id.youxiang_layout).getVisibility());
		((TextView) claim.findViewById(R.id.youxiang)).setText("driver@mail");
		claim.findViewById(R.id.shenqing).performClick();
		assertEquals("请输入正确的邮箱格式！", toast());
		assertNull(server.lastRequest("postinsurance"));

		((TextView) claim.findViewById(R.id.youxiang)).setText("driver@mail.com");
		claim.findViewById(R.id.shenqing).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null && toast().equals("申请提交成功！");
			}
		});
		// Reopening shows the posted email in a disabled field.
		claim = Robolectric.buildActivity(WeiYue.class, intent).setup().get();
		waitFor(shows(claim, R.id.youxiang, "driver@mail.com"));
		assertFalse(claim.findViewById(R.id.youxiang).isEnabled());

		// With insurance cleared, the same screen answers with a toast instead.
		o.isBaoxian = 0;
		Robolectric.buildActivity(WeiYue.class, intent).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast().equals("该订单没有保险");
			}
		});
	}

	private void pickPlace(OfenRoute route, int field, String name) throws Exception {
		// Clicks the field, opens the search screen from the intent the route started, searches
		// for the name and picks the first result.
		route.findViewById(field).performClick();
		Intent search = shadowOf(route).getNextStartedActivity();
		final SearchPlace place = Robolectric.buildActivity(SearchPlace.class, search).setup().get();
		((TextView) place.findViewById(R.id.place_content)).setText(name);
		final ListView found = (ListView) place.findViewById(R.id.address_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return found.getAdapter() != null;
			}
		});
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		// Hands the search's result intent back to the route as RESULT_OK, as returning from that
		// screen would.
		shadowOf(route).receiveResult(search, Activity.RESULT_OK, shadowOf(place).getResultIntent());
	}

	@Test
	public void aFailedPlaceSearchClosesItsLoadingDialog() throws Exception {
		SearchPlace place = Robolectric.buildActivity(SearchPlace.class).setup().get();
		((TextView) place.findViewById(R.id.place_content)).setText("解放碑");
		// Cleared in finally so later tests don't see the property.
		System.setProperty("lanrono.search.code", "27");
		try {
			place.findViewById(R.id.search_tv).performClick();
			advance(100);
		} finally {
			System.clearProperty("lanrono.search.code");
		}
		// The failure shows the network-error string and the loading dialog has been closed.
		assertEquals(place.getString(R.string.error_network), toast());
		assertFalse(place.mLoadingDialog.isShowing());
	}

	private void pickTime(OfenRoute route, int field, int hour, int minute) {
		route.findViewById(field).performClick();
		// Advances 10 so the picker dialog is showing before it is read as the latest dialog.
		advance(10);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void routeNeedsBothPlacesAndSavesThePickedOnes() throws Exception {
		final Store.Driver d = logIn("13700080006");
		OfenRoute route = Robolectric.buildActivity(OfenRoute.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the screen's first ride request before checking that no start place is
				// filled.
				return server.lastRequest("ride") != null;
			}
		});
		advance(100);
		assertEquals("", text(route, R.id.start_place));
		// Submitting with no places is refused at once.
		route.findViewById(R.id.submit).performClick();
		assertEquals("请填写完整起点和终点位置！", toast());

		pickPlace(route, R.id.start_place, "解放碑");
		pickPlace(route, R.id.end_place, "重庆北站");
		pickTime(route, R.id.start_time, 7, 5);
		pickTime(route, R.id.end_time, 17, 30);
		route.findViewById(R.id.submit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return d.ride != null;
			}
		});
		// The saved start latitude is that of the first search result.
		assertEquals("29.55787", d.ride.get("StartLat"));
		// Reopening the route reads the saved ride back; the hour has no padding and the minutes
		// do, as in 7:05.
		route = Robolectric.buildActivity(OfenRoute.class).setup().get();
		waitFor(shows(route, R.id.end_place, "重庆北站"));
		assertEquals("解放碑", text(route, R.id.start_place));
		assertEquals("7:05", text(route, R.id.start_time));
		assertEquals("17:30", text(route, R.id.end_time));
	}

	@Test
	public void cancelReasonMustNotBeBlank() {
		CancelOrder cancel = Robolectric.buildActivity(CancelOrder.class).setup().get();
		((TextView) cancel.findViewById(R.id.reason)).setText("  ");
		cancel.findViewById(R.id.sure).performClick();
		assertEquals("请填写原因", ShadowToast.getTextOfLatestToast());
	}
}
