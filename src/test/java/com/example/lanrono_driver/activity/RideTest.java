/*
 * Tests the driver's side of an order: pushed demands reaching the home screen, quoting on
 * SetPrice, and GetCaseSuccess while the ride runs. Passenger calls on the server from StandInCase
 * act for the passenger (push, choose, move, board, pay, close), while the tests click the
 * driver's screens and poll with waitFor for the results. onDuty must run first in each test: it
 * logs in, sets the driver's state, builds HomePageOne and waits until the server holds a
 * connection for that driver. Static state in AppContext and HomePageOne (the push queue, the
 * socket, isSuccess, timeNum) is read and set directly between steps.
 */
package com.example.lanrono_driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrono.driver.StandInCase;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.model.CheckDriver;
import com.lanrono.driver.model.PushMode;
import com.lanrono.standin.Passenger;
import com.lanrono.standin.Store;
import com.example.lanrono_driver.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Taking an order: push, announcement, quote, and the ride in progress. */
public class RideTest extends StandInCase {
	/**
	 * onDuty sets driver and home, and the helpers below read them.
	 */
	private Store.Driver driver;
	private HomePageOne home;

	/**
	 * Returns "" when no toast has been shown yet, so comparisons need no null check. The text
	 * comes from the custom toas_text view.
	 */
	private static String toast() {
		return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast()
				.getView().findViewById(R.id.toas_text)).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Wraps the toast comparison as a condition for waitFor.
	 */
	private Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return toast().equals(text);
			}
		};
	}

	/** A driver on duty with the home screen open and the socket session accepted. */
	private void onDuty(String mobile) throws Exception {
		driver = logIn(mobile);
		// The stored driver's state is set to 1 before the home screen is built.
		driver.state = 1;
		home = Robolectric.buildActivity(HomePageOne.class).setup().get();
		// Until the server lists a connection under this driver's id, nothing pushed can reach the
		// app.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.conn(driver.id) != null;
			}
		});
		// After a short settle, whatever activity the home screen started is dropped, so later
		// reads of started activities see only what the test causes.
		settle(300);
		shadowOf(home).getNextStartedActivity();
	}

	private Store.Demand push(String from, String to) {
		// Every push uses the same start and end coordinates; only the addresses change. The
		// booked-order test passes 2 instead of 1, and the voice test passes true.
		return Passenger.push(server, from, 29.5630, 106.5516, to, 29.6025, 106.5097, 1, false);
	}

	private PushMode pushMode(Store.Demand demand) {
		// Builds the PushMode that the grab test shows arriving under "mode", copying the demand's
		// id, addresses, coordinates and times, with type fixed at 1.
		PushMode mode = new PushMode();
		mode.setDemandId(demand.id);
		mode.setType(1);
		mode.setStartAddress(demand.startAddress);
		mode.setStartLat(demand.startLat);
		mode.setStartLng(demand.startLng);
		mode.setEndAddress(demand.endAddress);
		mode.setEndLat(demand.endLat);
		mode.setEndLng(demand.endLng);
		mode.setStartTime(demand.startTime);
		mode.setCreateTime(demand.createTime);
		return mode;
	}

	private SetPrice setPrice(Store.Demand demand) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPrice.class);
		intent.putExtra("mode", pushMode(demand));
		final SetPrice price = Robolectric.buildActivity(SetPrice.class, intent).setup().get();
		// The screen counts as ready once the first price option reads "14", the figure the
		// suggested price gives for this fixed route.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(price.getWindow().getDecorView(), R.id.setmoney_type1).equals("14");
			}
		});
		return price;
	}

	/** The order screen as a passenger's choice (104) opens it. */
	private GetCaseSuccess chosen(Store.Order order) throws Exception {
		Intent intent = null;
		// Started activities other than GetCaseSuccess are skipped. Each pass waits with peek, so
		// nothing is taken off the queue before an intent exists.
		while (intent == null || !intent.getComponent().getClassName().equals(GetCaseSuccess.class.getName())) {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf(home).peekNextStartedActivity() != null;
				}
			});
			intent = shadowOf(home).getNextStartedActivity();
		}
		// The order id is compared as a string because getOrderId is compared against "" +
		// order.id.
		assertEquals("" + order.id, ((CheckDriver) intent.getSerializableExtra("modedriver")).getOrderId());
		return Robolectric.buildActivity(GetCaseSuccess.class, intent).setup().get();
	}

	private Store.Order quotedAndChosen(Store.Demand demand, String money) {
		// The quote is written straight into the demand, then the passenger chooses this driver,
		// without going through SetPrice.
		demand.quotes.put(driver.id, money);
		return Passenger.choose(server, demand, driver.id);
	}

	@Test
	public void aPushedOrderIsCheckedReadAndCountedDown() throws Exception {
		onDuty("13700050001");
		push("解放碑", "观音桥");
		final TextView grab = (TextView) home.findViewById(R.id.getOrder);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grab.getVisibility() == View.VISIBLE && grab.getText().toString().startsWith("点击抢单");
			}
		});
		// On receiving the push the app asks the server IsDemandClose before showing the grab
		// button.
		assertEquals("IsDemandClose", lastSocketAction());
		// The latest spoken announcement must name the destination.
		assertTrue(server.spoken.get(server.spoken.size() - 1).contains("观音桥"));
		assertEquals(1, AppContext.mPushList.size());
		// when the countdown runs out the order is dropped
		HomePageOne.timeNum = 0;
		// Zeroing the static timeNum ends the countdown; the wait then shows the push list
		// emptying.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppContext.mPushList.isEmpty();
			}
		});
	}

	/**
	 * Scans socket lines from newest to oldest, skips coordinate traffic, and returns the action
	 * of the newest remaining message, or null if none has an action. It locks server while
	 * reading, as the voice test does.
	 */
	private String lastSocketAction() {
		synchronized (server) {
			for (int i = server.socketLines.size() - 1; i >= 0; i--) {
				String line = server.socketLines.get(i);
				if (line.contains("\"action\"") && !line.contains("UpdateDriverCoordinate")
						&& !line.contains("CoordinateExchange")) {
					return com.alibaba.fastjson.JSON.parseObject(line).getString("action");
				}
			}
		}
		return null;
	}

	@Test
	public void aTakenDemandIsDroppedAndTheNextAnnouncedAndTheQueueHoldsTen() throws Exception {
		onDuty("13700050002");
		// The first demand is marked closed right after its push, so the app's check finds it
		// already taken.
		push("两路口", "沙坪坝").open = false;
		for (int i = 0; i < 10; i++) {
			push("上清寺" + i, "南坪");
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !server.spoken.isEmpty()
						&& server.spoken.get(server.spoken.size() - 1).contains("上清寺0");
			}
		});
		// the queue took ten (the eleventh push was dropped), then lost the taken one
		assertEquals(9, AppContext.mPushList.size());
		// Nine is ten queued minus the taken one: 两路口 plus 上清寺0 to 上清寺8 filled the ten places,
		// 上清寺9 was dropped, and 两路口 then left, leaving 上清寺0 at index 0 and 上清寺8 at index 8.
		assertEquals("上清寺0", AppContext.mPushList.get(0).getStartAddress());
		assertEquals("上清寺8", AppContext.mPushList.get(8).getStartAddress());
	}

	@Test
	public void grabOpensTheQuoteForTheHeadOrder() throws Exception {
		onDuty("13700050003");
		push("解放碑", "观音桥");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.getOrder).getVisibility() == View.VISIBLE;
			}
		});
		home.findViewById(R.id.getOrder).performClick();
		// Grabbing opens SetPrice for the head order and removes it from the push list.
		Intent quote = shadowOf(home).getNextStartedActivity();
		assertEquals(SetPrice.class.getName(), quote.getComponent().getClassName());
		assertEquals("解放碑", ((PushMode) quote.getSerializableExtra("mode")).getStartAddress());
		assertTrue(AppContext.mPushList.isEmpty());
	}

	@Test
	public void aQuoteGoesToThisDemand() throws Exception {
		onDuty("13700050004");
		Store.Demand demand = push("解放碑", "观音桥");
		SetPrice price = setPrice(demand);
		View screen = price.getWindow().getDecorView();
		// The screen shows the route length as about 5 km.
		assertTrue(text(screen, R.id.dialog_alldistance_tv).startsWith("全程约 5 km"));
		// The fourth option sets the price to 17, and that value must reach the demand's quotes
		// under this driver's id.
		screen.findViewById(R.id.setmoney_type4).performClick();
		assertEquals("17", text(screen, R.id.price));
		screen.findViewById(R.id.setprice_btn).performClick();
		waitFor(toastIs("报价成功!"));
		assertEquals("17", demand.quotes.get(driver.id));
		assertTrue(price.isFinishing());
	}

	@Test
	public void aQuoteOutsideTheRulesIsRefused() throws Exception {
		onDuty("13700050005");
		Store.Demand demand = push("解放碑", "观音桥");
		SetPrice price = setPrice(demand);
		TextView money = (TextView) price.findViewById(R.id.price);
		View send = price.findViewById(R.id.setprice_btn);
		// Each refusal is read right after the click without waiting, so these checks run on the
		// screen before any send. An empty price, one below the starting price of 5, and one above
		// 21.0 are all refused, and no quote is recorded.
		money.setText("");
		send.performClick();
		assertEquals("请输入价格!", toast());
		money.setText("4");
		send.performClick();
		assertEquals("起步价5元", toast());
		money.setText("22");
		send.performClick();
		assertEquals("价格不能超过21.0", toast());
		assertTrue(demand.quotes.isEmpty());
	}

	@Test
	public void theRecalculateSheetAndTheHelpPage() throws Exception {
		onDuty("13700050006");
		SetPrice price = setPrice(push("解放碑", "观音桥"));
		// The recalculate sheet shows the start place, and its end field opens SearchPlace for a
		// result.
		price.findViewById(R.id.setmoney_moneynum_btn).performClick();
		android.app.Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("解放碑", ((TextView) sheet.findViewById(R.id.startPlace)).getText().toString());
		sheet.findViewById(R.id.end).performClick();
		assertEquals(SearchPlace.class.getName(),
				shadowOf(price).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// The help entry opens RegisterMembers with level 100.
		price.findViewById(R.id.setmoney_help_ly).performClick();
		Intent help = shadowOf(price).getNextStartedActivity();
		assertEquals(RegisterMembers.class.getName(), help.getComponent().getClassName());
		assertEquals(100, help.getIntExtra("level", 0));
	}

	@Test
	public void aRefusedRecalculationLeavesTheQuoteAsItWas() throws Exception {
		onDuty("13700050015");
		Store.Demand demand = push("解放碑", "观音桥");
		SetPrice price = setPrice(demand);
		price.findViewById(R.id.setmoney_moneynum_btn).performClick();
		android.app.Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.end).performClick();
		// SearchPlace's answer is handed back by hand, giving the sheet a new destination before
		// it recalculates.
		shadowOf(price).receiveResult(shadowOf(price).getNextStartedActivityForResult().intent,
				android.app.Activity.RESULT_OK, new Intent().putExtra("placeName", "南坪")
						.putExtra("lat", 29.5300).putExtra("lon", 106.5600));
		final View screen = price.getWindow().getDecorView();
		// The server is set to refuse the price request, and the finally block clears the flag
		// even if the wait fails.
		server.store.priceRefused = true;
		try {
			sheet.findViewById(R.id.calculate_bt).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return text(screen, R.id.setmoney_type2).equals("70%");
				}
			});
		} finally {
			server.store.priceRefused = false;
		}
		screen.findViewById(R.id.setmoney_type2).performClick();
		screen.findViewById(R.id.setprice_btn).performClick();
		waitFor(toastIs("报价成功!"));
		// After the refusal the second option still quotes 14, the same price as before
		// recalculation.
		assertEquals("14", demand.quotes.get(driver.id));
	}

	@Test
	public void withoutALocationFixThePriceIsStillSuggested() throws Exception {
		onDuty("13700050016");
		// With no location fix, setPrice's own wait for "14" is the whole check.
		AppContext.mAmapLocation = null;
		setPrice(push("解放碑", "观音桥"));
	}

	@Test
	public void aBookedOrderShowsItsStartTime() throws Exception {
		onDuty("13700050017");
		SetPrice price = setPrice(Passenger.push(server, "解放碑", 29.5630, 106.5516, "观音桥", 29.6025,
				106.5097, 2, false));
		// A push with 2 in place of 1 shows its start time on the quote screen.
		assertEquals("明天 08:30", text(price.getWindow().getDecorView(), R.id.dialog_starttime_tv));
	}

	@Test
	public void aQuoteWithAnUnfinishedOrderOpensThatOrder() throws Exception {
		onDuty("13700050007");
		// An earlier order is chosen and still open. Quoting another brings the toast and opens
		// GetCaseSuccess with the old order under "mode".
		Store.Order old = quotedAndChosen(push("较场口", "朝天门"), "15");
		SetPrice price = setPrice(push("解放碑", "观音桥"));
		((TextView) price.findViewById(R.id.price)).setText("15");
		price.findViewById(R.id.setprice_btn).performClick();
		waitFor(toastIs("还有未完成的订单"));
		Intent open = shadowOf(price).getNextStartedActivity();
		assertEquals(GetCaseSuccess.class.getName(), open.getComponent().getClassName());
		assertEquals(old.id, ((com.example.lanrono.driver.Entity.Order) open
				.getSerializableExtra("mode")).getID());
	}

	@Test
	public void chosenByThePassengerTheRideScreenFollowsThePassenger() throws Exception {
		onDuty("13700050008");
		final Store.Order order = quotedAndChosen(push("解放碑", "观音桥"), "18");
		GetCaseSuccess ride = chosen(order);
		// The chosen toast and the destination are checked first; then the passenger moves and the
		// distance snippet must update.
		assertEquals("你已经被乘客选择!", toast());
		assertEquals("观音桥", text(ride.getWindow().getDecorView(), R.id.getcase_succsee_end_tv));
		Passenger.move(server, order, 29.5700, 106.5516);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// findViewById may return null until the snippet view exists, so it is checked
				// before its text is read.
				return ride.findViewById(R.id.snippet) != null
						&& text(ride.getWindow().getDecorView(), R.id.snippet).startsWith("距离 0.78公里");
			}
		});
		ride.findViewById(R.id.getcase_succsee_phone_tv).performClick();
		// Tapping the phone opens the dialer with the passenger's number.
		Intent dial = shadowOf(ride).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + order.passengerMobile, dial.getDataString());
		// The wait ends only once the server marks the order as responded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return order.responded;
			}
		});
		ride.findViewById(R.id.map_navigation_img).performClick();
		// Navigation opens an amap web address.
		assertTrue(shadowOf(ride).getNextStartedActivity().getDataString().startsWith("http://mo.amap.com/"));
	}

	@Test
	public void aVoiceOrderDownloadsThePassengersClip() throws Exception {
		onDuty("13700050009");
		// The voice flag is true with an empty destination, so the ride screen shows the voice row
		// and must fetch /voice/<demandId>.amr.
		Store.Demand demand = Passenger.push(server, "解放碑", 29.5630, 106.5516, "", 0, 0, 1, true);
		final Store.Order order = quotedAndChosen(demand, "18");
		GetCaseSuccess ride = chosen(order);
		assertEquals(View.VISIBLE, ride.findViewById(R.id.end_voice_ry).getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (server) {
					return server.served.contains("/voice/" + order.demandId + ".amr");
				}
			}
		});
	}

	@Test
	public void thePassengerBoardsAndLaterPays() throws Exception {
		onDuty("13700050010");
		Store.Order order = quotedAndChosen(push("解放碑", "观音桥"), "18");
		GetCaseSuccess ride = chosen(order);
		// When the passenger boards, the ride screen finishes; each payment result then shows in a
		// dialog.
		Passenger.board(server, order);
		waitFor(toastIs("乘客点击了上车"));
		assertTrue(ride.isFinishing());
		Passenger.pay(server, order, false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ((TextView) ShadowDialog
						.getLatestDialog().findViewById(R.id.message)).getText().toString()
						.equals("乘客支付失败,提醒乘客支付现金！");
			}
		});
		Passenger.pay(server, order, true);
		// No null check is needed here, since the failure dialog already exists when this wait
		// starts.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message))
						.getText().toString().equals("乘客支付成功!请注意查收！");
			}
		});
	}

	@Test
	public void theDriverTakesThePassengerOnBoard() throws Exception {
		onDuty("13700050011");
		final Store.Order order = quotedAndChosen(push("解放碑", "观音桥"), "18");
		GetCaseSuccess ride = chosen(order);
		// got_on needs its confirm dialog; after that the order's state must become 2 and the
		// screen finish.
		ride.findViewById(R.id.got_on).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return order.state == 2;
			}
		});
		settle(300);
		assertTrue(ride.isFinishing());
	}

	@Test
	public void closingTheOrderFromEitherSide() throws Exception {
		onDuty("13700050012");
		final Store.Order mine = quotedAndChosen(push("解放碑", "观音桥"), "18");
		GetCaseSuccess ride = chosen(mine);
		// Cancelling with confirmation sets the order's state to 4.
		ride.findViewById(R.id.cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mine.state == 4;
			}
		});
		settle(300);
		assertTrue(ride.isFinishing());
		// The static isSuccess is cleared before the second order is chosen, because it outlives
		// the first ride's screen.
		AppContext.isSuccess = false;
		Store.Order theirs = quotedAndChosen(push("两路口", "南坪"), "16");
		ride = chosen(theirs);
		Passenger.close(server, theirs);
		waitFor(toastIs("乘客关闭了订单"));
		assertTrue(ride.isFinishing());
	}

	@Test
	public void afterAReconnectTheOrderStateIsAsked() throws Exception {
		onDuty("13700050013");
		Store.Order order = quotedAndChosen(push("解放碑", "观音桥"), "18");
		GetCaseSuccess ride = chosen(order);
		// the passenger closed the order while the driver's socket was down
		closeSocket();
		// State 4 with actor 2 is set on the server while no socket is open. The new MySocket
		// reconnects, and the toast shows that the app asked for the order's state and learned of
		// the close.
		order.state = 4;
		order.actor = 2;
		AppContext.mSocket = new MySocket();
		waitFor(toastIs("乘客已经关闭订单"));
		assertTrue(ride.isFinishing());
	}

	@Test
	public void aQuoteLeftBeforeItsReplyStopsItsTimeout() throws Exception {
		onDuty("13700050018");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPrice.class);
		intent.putExtra("mode", pushMode(push("解放碑", "观音桥")));
		ActivityController<SetPrice> screen = Robolectric.buildActivity(SetPrice.class, intent).setup();
		((TextView) screen.get().findViewById(R.id.price)).setText("15");
		// Destroying the screen before any reply must stop the quote's timeout process.
		screen.get().findViewById(R.id.setprice_btn).performClick();
		screen.pause().stop().destroy();
		assertFalse(screen.get().mLoginOutTimeProcess.running);
	}

	@Test
	public void aQuoteWithoutReplyTimesOut() throws Exception {
		onDuty("13700050014");
		SetPrice price = setPrice(push("解放碑", "观音桥"));
		MySocket before = AppContext.mSocket;
		// Sending 404 to mConnectHandler triggers the timeout path, which shows the toast and
		// replaces AppContext.mSocket with a new socket.
		price.mConnectHandler.sendEmptyMessage(404);
		settle(100);
		assertEquals("网络连接超时请稍后重试!", toast());
		assertFalse(before == AppContext.mSocket);
	}
}
