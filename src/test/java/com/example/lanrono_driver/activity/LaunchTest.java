/*
 * Checks where launch leads depending on the saved first-run flag and session key, how the guide
 * pager's dots follow the page, where its start button goes, and the two buttons of the logged-out
 * main page. launchGoesTo builds the splash activity, advances the clock and reports the class of
 * the next started activity, or null when none was started. classOf turns an intent's component
 * name into a class, so tests compare classes directly.
 */
package com.example.lanrono_driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanrono.driver.StandInCase;
import com.lanrono.driver.util.PreferencesUtils;
import com.example.lanrono_driver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Launch, the guide pages and the logged-out main page. */
public class LaunchTest extends StandInCase {

	private Class<?> launchGoesTo() {
		Activity welcom = Robolectric.buildActivity(Welcom.class).setup().get();
		// Advances 2000 before reading, so a start the splash schedules within that span is
		// already queued.
		advance(2000);
		Intent next = shadowOf(welcom).getNextStartedActivity();
		return next == null ? null : classOf(next);
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// An unknown class name becomes a test failure, not a checked exception.
			throw new AssertionError(e);
		}
	}

	@Test
	public void launchOpensTheGuideThenTheMainPageOrHome() {
		// With no preferences the guide opens; with first-run false the main page opens; with a
		// key added on top, home opens.
		assertEquals(WelcomePage.class, launchGoesTo());
		PreferencesUtils.setBooleanPreference(RuntimeEnvironment.getApplication(), "isFirstRun", false);
		assertEquals(MainPageActivity.class, launchGoesTo());
		PreferencesUtils.setStringPreferences(RuntimeEnvironment.getApplication(), "mUserKey", "k1");
		assertEquals(HomePageOne.class, launchGoesTo());
	}

	/** The start button: only the last page shows it. */
	private static View startButton(ViewPager pager) {
		// Children are checked in order and the first with a visible start button wins; throws
		// when none shows, for example if the pager hasn't built the last page.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.im_kaishi);
			if (button.getVisibility() == View.VISIBLE) {
				return button;
			}
		}
		throw new AssertionError("no start button");
	}

	@Test
	public void guideDotsFollowThePageAndStartRoutesByLogin() {
		WelcomePage guide = Robolectric.buildActivity(WelcomePage.class).setup().get();
		// Opening the guide alone clears the first-run flag, so the next launch skips it.
		assertFalse(PreferencesUtils.getBooleanPreference(guide, "isFirstRun", true));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.course_viewpager);
		// On page 3, page 3's dot has the selected drawable and page 0's dot has the plain border.
		pager.setCurrentItem(3);
		assertEquals(R.drawable.viewpage_select_layout,
				shadowOf(guide.findViewById(R.id.page3_select).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.board_layout,
				shadowOf(guide.findViewById(R.id.page0_select).getBackground()).getCreatedFromResId());
		startButton(pager).performClick();
		assertEquals(MainPageActivity.class, classOf(shadowOf(guide).getNextStartedActivity()));

		// With a key saved, a fresh guide's start button goes home instead of to the main page.
		PreferencesUtils.setStringPreferences(guide, "mUserKey", "k1");
		guide = Robolectric.buildActivity(WelcomePage.class).setup().get();
		pager = (ViewPager) guide.findViewById(R.id.course_viewpager);
		pager.setCurrentItem(3);
		startButton(pager).performClick();
		assertEquals(HomePageOne.class, classOf(shadowOf(guide).getNextStartedActivity()));
	}

	@Test
	public void mainPageOpensLoginAndRegistration() {
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.login_btn).performClick();
		assertEquals(Login.class, classOf(shadowOf(main).getNextStartedActivity()));
		main.findViewById(R.id.regist_btn).performClick();
		assertEquals(RegisterMain.class, classOf(shadowOf(main).getNextStartedActivity()));
	}
}
