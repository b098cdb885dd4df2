/*
 * Robolectric tests that drive S4_Setting as a user would. open() builds and shows a fresh
 * activity, and submit() types a name and number and clicks submit. Each test then checks the next
 * started activity, whether the screen is finishing, the latest toast, or the SETTINGS table read
 * back through DataBaseHelper. Robolectric gives each test a fresh application, so each test
 * begins with no stored row, and within a test every open() sees what earlier submits wrote.
 */
package com.infosys.mta4s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.infosys.database.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen keeps one row of name, phone number and device id. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * The shared application context, through which the tests reach the same database and
	 * telephony service that the activity uses.
	 */
	Context app = RuntimeEnvironment.getApplication();

	static S4_Setting open() {
		// setup() takes the activity through create, start and resume, so its fields are already
		// filled from any stored row when a test reads them.
		return Robolectric.buildActivity(S4_Setting.class).setup().get();
	}

	static S4_Setting submit(S4_Setting setting, String name, String number) {
		((EditText) setting.findViewById(R.id.et_name)).setText(name);
		((EditText) setting.findViewById(R.id.et_number)).setText(number);
		setting.findViewById(R.id.btn_submit).performClick();
		return setting;
	}

	@Test
	public void submitInsertsThenUpdatesTheOneRowAndOpensHome() {
		// A known device id from the shadowed telephony service, which the saved row must hold at
		// the end of the test.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		S4_Setting first = submit(open(), "Ann", "5550100");
		assertEquals(S4_Home.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());

		S4_Setting second = open();
		assertEquals("Ann", ((EditText) second.findViewById(R.id.et_name)).getText().toString());
		assertEquals("5550100", ((EditText) second.findViewById(R.id.et_number)).getText().toString());
		// Submitting over a stored row must change it; the single-row count below shows that it
		// was not added a second time.
		assertTrue(submit(second, "Bob", "5550199").isFinishing());

		S4_Setting third = open();
		assertEquals("Bob", ((EditText) third.findViewById(R.id.et_name)).getText().toString());
		assertEquals("5550199", ((EditText) third.findViewById(R.id.et_number)).getText().toString());
		Cursor rows = new DataBaseHelper(app).getData();
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals("356938035643809", rows.getString(rows.getColumnIndex("DEVICEID")));
	}

	@Test
	public void submitShowsInsertFailWhenTheStoredRowIsGone() {
		submit(open(), "Ann", "5550100");
		S4_Setting setting = open();
		// Removing the row after this screen has loaded it leaves the next submit no stored row to
		// change. The screen must then report Insert Fail and stay open.
		new DataBaseHelper(app).getWritableDatabase().delete("SETTINGS", null, null);
		setting.findViewById(R.id.btn_submit).performClick();
		assertEquals("Insert Fail", ShadowToast.getTextOfLatestToast());
		assertTrue(!setting.isFinishing());
	}

	@Test
	public void backOpensHomeOnlyWhenOpenedWithoutExtras() {
		S4_Setting fromHome = open();
		fromHome.onBackPressed();
		assertEquals(S4_Home.class.getName(), shadowOf(fromHome).getNextStartedActivity().getComponent().getClassName());

		// Opened with the setting extra, back must only finish the screen and start nothing.
		S4_Setting fromAgree = Robolectric.buildActivity(S4_Setting.class,
				new Intent(app, S4_Setting.class).putExtra("setting", 1)).setup().get();
		fromAgree.onBackPressed();
		assertTrue(fromAgree.isFinishing());
		assertEquals(null, shadowOf(fromAgree).getNextStartedActivity());
	}
}
