/*
 * Follows the start-up route from the splash screen: S4_Agree on the first launch, Inforation on
 * later launches, then S4_Home. launchAndWait is the shared step: it builds the launcher activity,
 * checks that the splash waits, advances 500 ms and builds whatever the splash started. Agreeing
 * is remembered across launches within a test, which is why the second launch reaches Inforation.
 */
package com.infosys.mta4s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Splash, agreement, S4_User_Agree and the information screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * The application context used for the launcher lookup and for the location manager.
	 */
	Context app = RuntimeEnvironment.getApplication();

	Activity launchAndWait() throws Exception {
		Activity splash = AppStart.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// peek checks that nothing has started before the timer fires, without consuming the
		// intent needed later.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The splash finishes itself once it has moved on.
		assertTrue(splash.isFinishing());
		return AppStart.launch(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void firstLaunchAgreesThenLaterLaunchesGoThroughInformationToHome() throws Exception {
		Activity agree = launchAndWait();
		assertTrue(agree instanceof S4_Agree);
		agree.findViewById(R.id.btn_agree).performClick();
		Intent setting = shadowOf(agree).getNextStartedActivity();
		assertEquals(S4_Setting.class.getName(), setting.getComponent().getClassName());
		// Agreeing opens S4_Setting with the extra setting set to 1.
		assertEquals(1, setting.getIntExtra("setting", 0));
		assertTrue(agree.isFinishing());

		// A second launch in the same test goes to the information screen, because the agreement
		// is remembered.
		Activity info = launchAndWait();
		assertTrue(info instanceof Inforation);
		info.findViewById(R.id.btnContinue).performClick();
		assertTrue(info.isFinishing());
		// The counter is reset so the home prompt is still allowed to appear.
		com.infosys.comman.CommanClass._counter = 0;
		Activity home = AppStart.launch(shadowOf(info).getNextStartedActivity());
		assertTrue(home instanceof S4_Home);
		// Inforation forwards its extras, which makes S4_Home show the prompt.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void agreementLocationPromptOpensLocationSettingsWhileGpsIsOffAndDeclineCloses() throws Exception {
		// GPS is switched off before launch so that the agreement screen shows its location
		// prompt.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Activity agree = launchAndWait();
		HomeTest.click(AlertDialog.BUTTON_NEGATIVE);
		// On this prompt the negative button opens the system location settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(agree).getNextStartedActivity().getAction());

		agree.findViewById(R.id.btn_decline).performClick();
		// Declining finishes the screen without starting anything.
		assertTrue(agree.isFinishing());
		assertNull(shadowOf(agree).getNextStartedActivity());
	}

	@Test
	public void userAgreeOpensAgreement() {
		// S4_User_Agree is built directly, not through the launcher.
		Activity userAgree = Robolectric.buildActivity(S4_User_Agree.class).setup().get();
		userAgree.findViewById(R.id.btn_agree).performClick();
		assertEquals(S4_Agree.class.getName(), shadowOf(userAgree).getNextStartedActivity().getComponent().getClassName());
		assertTrue(userAgree.isFinishing());
	}
}
