/*
 * Drives the driver registration screens one after another under Robolectric and checks two
 * things: what each screen hands to the next, and what the server inherited from StandInCase ends
 * up storing. Each private step method opens one screen from the intent the previous step
 * returned, fills it in, presses its next button and returns the following intent, so the steps
 * must be chained in order: phone, account, car, licence, password. Android never launches these
 * activities itself: open builds each one from the intent's component name, and pick feeds a
 * picker's result back to its caller by hand. started and toastSays poll through waitFor until the
 * server's reply has shown up on screen. Several tests start mid-flow with an intent carrying a
 * fresh RegisterDriverInfo under the "info" extra.
 */
package com.example.lanrono_driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lanrono.driver.Entity.RegisterDriverInfo;
import com.example.lanrono_driver.R;
import com.lanrono.driver.StandInCase;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.standin.Store;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration: phone and code, account, car, licence and company, password; then log-in. */
public class RegisterTest extends StandInCase {
	/**
	 * The registration test types this ID number where a valid one is needed; the licence test
	 * shows that a value differing only in its final character is refused.
	 */
	private static final String ID_NUMBER = "500103198506120034";

	// ------------------------------------------------------------ the user's steps

	/** RegisterMain: a code to the phone, read from its inbox; on to the account type. */
	private Intent phone(Activity reg, String mobile) throws Exception {
		// The number must be typed before getCode is clicked, because the code test shows the
		// button stays disabled until eleven digits are present.
		type(reg, R.id.phone_num_et, mobile);
		reg.findViewById(R.id.getCode).performClick();
		// Waiting for the sent toast means smsCodes is read only after the send step has been
		// acknowledged on screen.
		toastSays("验证码已发送");
		type(reg, R.id.code, server.store.smsCodes.get(mobile));
		reg.findViewById(R.id.next_btn_1).performClick();
		// started polls rather than reading the next intent at once, since the move on to the
		// account type screen may come after the click returns.
		return started(reg);
	}

	/** RegisterAccountType, then a bank-card account whose bank comes from BankSelect. */
	private Intent account(Intent intent, int bank) throws Exception {
		Activity types = open(intent);
		types.findViewById(R.id.bankCard).performClick();
		Activity form = open(shadowOf(types).getNextStartedActivity());
		type(form, R.id.carStyle, "6222020000000001");
		type(form, R.id.Name, "张三");
		// Even with the number and the name filled in, next stays disabled until a bank has been
		// picked.
		assertFalse(form.findViewById(R.id.next_btn_2).isEnabled());
		// The picker's view here is a single bank entry rather than a list, so pick ignores the
		// row argument 0.
		pick(form, R.id.bank_area, bank, 0);
		assertTrue(form.findViewById(R.id.next_btn_2).isEnabled());
		form.findViewById(R.id.next_btn_2).performClick();
		return shadowOf(form).getNextStartedActivity();
	}

	/** RegisterCarInfo: the model, province and letter from their pickers, the number typed. */
	private Intent car(Intent intent) throws Exception {
		Activity car = open(intent);
		// Row 4 of the model list; the car test shows it yields "丰田 卡罗拉".
		pick(car, R.id.carStyle, R.id.country_lvcountry, 4);
		// Province, then letter; with the typed "12345" the car test reads the plate back as
		// "渝B12345".
		pick(car, R.id.carCity_area, R.id.city_4, 0);
		pick(car, R.id.char_area, R.id.city_2, 0);
		type(car, R.id.carNum, "12345");
		car.findViewById(R.id.next_btn_3).performClick();
		return shadowOf(car).getNextStartedActivity();
	}

	/** RegisterLicenseInfo with its company and ID number: a camera photo, the check, the wait. */
	private Intent licence(Activity licence) throws Exception {
		licence.findViewById(R.id.photo_register).performClick();
		// The photo button opens a dialog, and its takePhoto option starts the camera intent read
		// on the next line.
		ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto).performClick();
		Intent camera = shadowOf(licence).getNextStartedActivity();
		Intent shot = new Intent();
		// An 8×8 bitmap under "data" is the camera's reply; the licence test checks that the
		// screen writes it to a non-empty file.
		shot.putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(licence).receiveResult(camera, Activity.RESULT_OK, shot);
		licence.findViewById(R.id.next_btn_4).performClick();
		// The click sends a checkcard request (the licence test reads it from the server), so the
		// password screen is waited for rather than read at once.
		return started(licence);
	}

	/** RegisterPassword: the same password twice; reg. */
	private Activity password(Intent intent, String first, String again) {
		// The activity is returned rather than an intent because callers either read its toast or
		// wait on it for the screen it starts.
		Activity password = open(intent);
		type(password, R.id.password, first);
		type(password, R.id.password_again, again);
		password.findViewById(R.id.next_btn_5).performClick();
		return password;
	}

	// ------------------------------------------------------------ the jobs

	@Test
	public void registersFromTheMainPageThenLogsIn() throws Exception {
		Activity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// Starting from the main page's regist_btn covers the hop from the main page into
		// RegisterMain as well.
		main.findViewById(R.id.regist_btn).performClick();
		// The calls run inside out: phone fills the screen the main page opened, its intent feeds
		// account with the ICBC row, and car's result is opened as the licence screen.
		Activity licence = open(car(account(phone(open(shadowOf(main).getNextStartedActivity()),
				"13700060001"), R.id.bank_icbc)));
		// Company and ID number are filled in here because licence() only takes the photo and
		// presses next.
		pick(licence, R.id.company, R.id.company_list, 0);
		type(licence, R.id.licenseCode, ID_NUMBER);
		Activity password = password(licence(licence), "pw6001", "pw6001");
		Intent back = started(password);
		assertEquals(MainPageActivity.class.getName(), back.getComponent().getClassName());

		Store.Driver d = server.store.byMobile("13700060001");
		// Every stored field is joined with "|" so a single comparison shows all mismatches.
		// Account type 1 with the bank's name comes from account(), model and plate come from
		// car(), and the company ID is that of companies row 0, picked just above.
		assertEquals("张三|1|6222020000000001|工商银行|丰田 卡罗拉|渝B12345|" + ID_NUMBER + "|"
				+ server.store.companies.get(0).get("ID"), d.name + "|" + d.accountType + "|"
				+ d.accountNumber + "|" + d.accountName + "|" + d.carModel + "|" + d.carNumber + "|"
				+ d.driverNumber + "|" + d.companyId);
		// The photo was uploaded under the new driver's id; only the first byte of the stored file
		// is checked.
		assertEquals((byte) 0x89, server.store.file("/licence/" + d.id + ".png")[0]);
		// the new driver logs in
		main = open(back);
		// The reopened main page leads to the login screen, where the new password must work.
		main.findViewById(R.id.login_btn).performClick();
		Activity login = open(shadowOf(main).getNextStartedActivity());
		type(login, R.id.phoneNum, "13700060001");
		type(login, R.id.password, "pw6001");
		login.findViewById(R.id.next_btn_5).performClick();
		assertEquals(HomePageOne.class.getName(), started(login).getComponent().getClassName());
		// The key that login saves under "mUserKey" must equal the key the server holds for this
		// driver.
		assertEquals(d.key, PreferencesUtils.getStringPreference(login, "mUserKey", ""));
	}

	@Test
	public void aCodeGoesOnlyToElevenDigitsCountsDownAndMustMatch() throws Exception {
		Activity reg = Robolectric.buildActivity(RegisterMain.class).setup().get();
		final TextView getCode = (TextView) reg.findViewById(R.id.getCode);
		// Ten digits leave getCode disabled; the next typing of eleven digits enables it.
		type(reg, R.id.phone_num_et, "1370006000");
		assertFalse(getCode.isEnabled());
		type(reg, R.id.phone_num_et, "13700060002");
		assertTrue(getCode.isEnabled());
		getCode.performClick();
		// The label is polled until it reads "(59)秒", the first tick of the countdown. From then
		// on the button stays disabled.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return getCode.getText().toString().equals("(59)秒");
			}
		});
		assertFalse(getCode.isEnabled());
		// the number typed again during the countdown does not wake the button
		type(reg, R.id.phone_num_et, "1370006000");
		type(reg, R.id.phone_num_et, "13700060002");
		assertFalse(getCode.isEnabled());

		// A wrong code must bring the error toast and no new screen. The assertNull runs after the
		// toast arrives, so the rejection has already come back.
		type(reg, R.id.code, "0");
		reg.findViewById(R.id.next_btn_1).performClick();
		toastSays("验证码错误");
		assertNull(shadowOf(reg).getNextStartedActivity());
		type(reg, R.id.code, server.store.smsCodes.get("13700060002"));
		reg.findViewById(R.id.next_btn_1).performClick();
		// With the issued code the account type screen opens, and its info carries both the mobile
		// and the code.
		Intent next = started(reg);
		assertEquals(RegisterAccountType.class.getName(), next.getComponent().getClassName());
		assertEquals("13700060002", info(next).getMobile());
		assertEquals(server.store.smsCodes.get("13700060002"), info(next).getCode());
	}

	@Test
	public void theAgreementLinkOpensTheServersAgreementPage() {
		Activity reg = Robolectric.buildActivity(RegisterMain.class).setup().get();
		// The agreement link must load server.base plus the page path with app=true; the page
		// content is read straight from the server's file store.
		reg.findViewById(R.id.agree_link).performClick();
		Activity agreement = open(shadowOf(reg).getNextStartedActivity());
		String url = shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(server.base + "/more/agreement.aspx?app=true", url);
		assertTrue(new String(server.store.file("/more/agreement.aspx")).contains("用户协议"));
	}

	@Test
	public void eachAccountTypeOpensItsFormAndBankCardsTakeTheBankFromBankSelect() throws Exception {
		RegisterDriverInfo info = new RegisterDriverInfo();
		Intent start = new Intent().putExtra("info", info);
		// The rows zfb and cft pair with names[i] and account type i*2+2, which gives 2 for i=0
		// and 4 for i=1.
		int[] rows = { R.id.zfb, R.id.cft };
		String[] names = { "支付宝", "财付通" };
		for (int i = 0; i < 2; i++) {
			// Copying start with new Intent(start) keeps start unchanged, so every round opens
			// from the same extra.
			Activity types = open(new Intent(start).setClass(RuntimeEnvironment.getApplication(),
					RegisterAccountType.class));
			types.findViewById(rows[i]).performClick();
			Activity form = open(shadowOf(types).getNextStartedActivity());
			type(form, R.id.carStyle, "pay" + i);
			type(form, R.id.Name, "张三");
			// These forms need no bank pick, so next_btn_2 is pressed straight after typing.
			form.findViewById(R.id.next_btn_2).performClick();
			RegisterDriverInfo got = info(shadowOf(form).getNextStartedActivity());
			assertEquals(names[i] + "|" + (i * 2 + 2), got.getAccountName() + "|" + got.getAccountType());
		}
		Intent car = account(start.setClass(RuntimeEnvironment.getApplication(), RegisterAccountType.class),
				R.id.bank_icbc);
		assertEquals(RegisterCarInfo.class.getName(), car.getComponent().getClassName());
		// A bank card records type 1 and the name of the bank picked in BankSelect.
		assertEquals("工商银行|1", info(car).getAccountName() + "|" + info(car).getAccountType());
		// start now names RegisterAccountType after the setClass call above, so it is passed to
		// account unchanged for the second bank.
		car = account(start, R.id.bank_zhaoshang);
		assertEquals("招商银行|1", info(car).getAccountName() + "|" + info(car).getAccountType());
	}

	@Test
	public void theCarComesFromThePickersAndTheTypedNumber() throws Exception {
		Intent licence = car(new Intent(RuntimeEnvironment.getApplication(), RegisterCarInfo.class)
				.putExtra("info", new RegisterDriverInfo()));
		assertEquals(RegisterLicenseInfo.class.getName(), licence.getComponent().getClassName());
		assertEquals("丰田 卡罗拉", info(licence).getCarModel());
		assertEquals("渝B12345", info(licence).getCarNumber());
	}

	@Test
	public void theCarsNextStepWakesWhenTheProvinceIsPickedLast() throws Exception {
		Activity car = open(new Intent(RuntimeEnvironment.getApplication(), RegisterCarInfo.class)
				.putExtra("info", new RegisterDriverInfo()));
		// The letter is never picked in this test, so the later province pick alone decides
		// whether next wakes.
		pick(car, R.id.carStyle, R.id.country_lvcountry, 4);
		type(car, R.id.carNum, "12345");
		assertFalse(car.findViewById(R.id.next_btn_3).isEnabled());
		pick(car, R.id.carCity_area, R.id.city_4, 0);
		assertTrue(car.findViewById(R.id.next_btn_3).isEnabled());
	}

	@Test
	public void theLicenceNeedsAValidIdAndAPhotoThenPassesTheCheck() throws Exception {
		RegisterDriverInfo info = new RegisterDriverInfo();
		info.setName("张三");
		Activity licence = open(new Intent(RuntimeEnvironment.getApplication(), RegisterLicenseInfo.class)
				.putExtra("info", info));
		// Row 1 of the company list. Its name shows in companyName, and its ID, from companies row
		// 1, must reach the info as companyID.
		pick(licence, R.id.company, R.id.company_list, 1);
		assertEquals("重庆江北分公司", ((TextView) licence.findViewById(R.id.companyName)).getText().toString());
		// This value differs from ID_NUMBER only in its final character. It is refused with the
		// invalid-ID toast before any photo check.
		type(licence, R.id.licenseCode, "50010319850612003X");
		licence.findViewById(R.id.next_btn_4).performClick();
		toastSays("身份证无效，不是合法的身份证号码");
		// A valid ID without a photo stops at the photo toast, which shows that the ID check comes
		// first.
		type(licence, R.id.licenseCode, ID_NUMBER);
		licence.findViewById(R.id.next_btn_4).performClick();
		toastSays("请上传证件照！");

		// the driver corrects the name taken from the account
		type(licence, R.id.name, "李四");
		Intent next = licence(licence);
		assertEquals(RegisterPassword.class.getName(), next.getComponent().getClassName());
		// The checkcard request carries the name typed on this screen, not the one the info
		// arrived with.
		assertEquals("李四", server.lastRequest("checkcard").getString("name"));
		// The photo taken in licence() is saved as a file, and its path travels on as driverImage.
		assertTrue(new File(info(next).getDriverImage()).length() > 0);
		assertEquals(server.store.companies.get(1).get("ID"), info(next).getCompanyID());
	}

	@Test
	public void thePasswordsMustMatchAndARegisteredPhoneIsRefused() throws Exception {
		// logIn makes 13700060003 a known driver, so the second attempt below is refused as
		// already registered.
		logIn("13700060003");
		RegisterDriverInfo info = new RegisterDriverInfo();
		info.setMobile("13700060003");
		info.setCode("123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterPassword.class)
				.putExtra("info", info);
		// Mismatched passwords are refused with a toast. A fresh screen with matching ones then
		// reaches the server, is refused, and opens nothing.
		password(intent, "pw1", "pw2");
		toastSays("前后密码不一致！");
		Activity password = password(intent, "pw1", "pw1");
		toastSays("该手机号已注册");
		assertNull(shadowOf(password).getNextStartedActivity());
	}

	// ------------------------------------------------------------ helpers

	/** Starts the activity the intent names, as Android would. */
	private static Activity open(Intent intent) {
		try {
			// The intent must carry an explicit component, because its class name is what gets
			// loaded. setup() then takes the activity through create, start and resume.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			// A missing class becomes an AssertionError, so the test fails without every caller
			// having to declare ClassNotFoundException.
			throw new AssertionError(e);
		}
	}

	/**
	 * Reads the RegisterDriverInfo that each screen passes on under "info".
	 */
	private static RegisterDriverInfo info(Intent intent) {
		return (RegisterDriverInfo) intent.getSerializableExtra("info");
	}

	/**
	 * setText fires any TextWatcher on the view, so buttons that react to typing update just as
	 * they would for a user.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Opens the picker that a click asks for, taps a view or list row there, returns its answer. */
	private void pick(Activity caller, int click, int id, int row) throws Exception {
		caller.findViewById(click).performClick();
		// The next started activity is taken to be the picker the click asked for; the same intent
		// is later handed back with the result.
		Intent asked = shadowOf(caller).getNextStartedActivity();
		Activity picker = open(asked);
		final View view = picker.findViewById(id);
		// List pickers may fill their adapter later, so the row click waits for it.
		// performItemClick passes the row as both position and id.
		if (view instanceof ListView) {
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ((ListView) view).getAdapter() != null;
				}
			});
			((ListView) view).performItemClick(null, row, row);
		} else {
			view.performClick();
		}
		// The picker's result code and intent are delivered to the caller's onActivityResult by
		// hand, because nothing routes results between activities built separately.
		shadowOf(caller).receiveResult(asked, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	/** The next activity the screen starts, once the server's reply has arrived. */
	private Intent started(final Activity activity) throws Exception {
		// getNextStartedActivity removes the intent it returns, so the one-element array keeps
		// what the poll found for the return below.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Waits until the app's toast says this. */
	private void toastSays(final String text) throws Exception {
		// The text is read from the toast's custom toas_text view, since the app's toasts use
		// their own layout.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Toast toast = ShadowToast.getLatestToast();
				return toast != null && text.equals(((TextView) toast.getView()
						.findViewById(R.id.toas_text)).getText().toString());
			}
		});
	}
}
