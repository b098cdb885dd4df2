/*
 * Drives S4_Home's buttons and dialogs under Robolectric. Each test clicks a button, answers the
 * resulting AlertDialog through click, and then reads the started intents and CommanClass statics.
 * Across these tests _id records the report kind: 0 for a picture, 1 for a recorded video
 * (CameraTest), 2 for a gallery video and 3 for no media. galleryImage is reused by ReportTest to
 * serve a MediaStore row from the shadow content resolver.
 */
package com.infosys.mta4s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.infosys.comman.CommanClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The home screen's prompt and buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	static S4_Home home() {
		// A bare intent with no extras, so this home screen shows no location prompt.
		return Robolectric.buildActivity(S4_Home.class).setup().get();
	}

	static void click(int button) {
		// The looper is idled after the click so that work posted by the button runs before the
		// assertions.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void locationPromptShowsOnlyWithExtrasAndAtMostTwice() {
		// _counter is static, so it is reset to count prompts from zero.
		CommanClass._counter = 0;
		home();
		// Without extras no prompt appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Intent withExtras = new Intent(RuntimeEnvironment.getApplication(), S4_Home.class).putExtra("home", 1);
		int prompts = 0;
		// Three launches with extras give two prompts. The third launch is suppressed once the
		// static counter reaches its limit.
		for (int i = 0; i < 3; i++) {
			// The reset stops the previous launch's dialog from being counted again.
			ShadowAlertDialog.reset();
			Robolectric.buildActivity(S4_Home.class, withExtras).setup();
			prompts += ShadowAlertDialog.getLatestAlertDialog() == null ? 0 : 1;
		}
		assertEquals(2, prompts);
	}

	@Test
	public void callAsksThenCalls911() {
		S4_Home home = home();
		home.findViewById(R.id.btn_call).performClick();
		click(AlertDialog.BUTTON_NEGATIVE);
		// The negative answer cancels, so no call is started.
		assertNull(shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.btn_call).performClick();
		click(AlertDialog.BUTTON_POSITIVE);
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The positive answer starts ACTION_CALL to tel:911.
		assertEquals("tel:911", call.getDataString());
	}

	/** A gallery row whose DATA column holds the file (null: none), with a 400x200 picture in the file. */
	static Uri galleryImage(Activity screen, File picture) throws Exception {
		// With invalid image data disallowed, decoding a missing or unreadable file yields null
		// instead of a made-up bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		if (picture != null) {
			// Writes a real 400x200 PNG so the decode has actual pixels.
			Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
		}
		Uri uri = Uri.parse("content://gallery/images/7");
		// Any query on this uri gets this cursor. Only the DATA column resolves, at index 0.
		shadowOf(screen.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return MediaStore.Images.ImageColumns.DATA.equals(column) ? 0 : -1;
			}

			@Override
			public String getString(int column) {
				// A null picture gives a row whose DATA column is null.
				return picture == null ? null : picture.getPath();
			}

			@Override
			public void close() {
			}
		});
		return uri;
	}

	@Test
	public void photoFromGalleryOrCamera() throws Exception {
		S4_Home home = home();
		home.findViewById(R.id.btn_take_photo).performClick();
		// The positive answer opens the gallery picker. The negative answer, used at the end of
		// this test, opens the camera screen.
		click(AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals("image/*", pick.intent.getType());
		// Cleared so that the next getNextStartedActivity sees only what the result handling
		// starts.
		shadowOf(home).clearNextStartedActivities();

		// A row without a file starts nothing and shows the toast "Cancelled".
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryImage(home, null)));
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());

		Uri uri = galleryImage(home, File.createTempFile("picked", ".png"));
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(s4_Send_Details.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, CommanClass._id);
		// The 400x200 file arrives as a 100x100 bitmap, so the gallery picture is scaled to a
		// fixed size before it is handed to the report.
		assertEquals(100, CommanClass._bitmap.getWidth());
		assertEquals(100, CommanClass._bitmap.getHeight());

		home.findViewById(R.id.btn_take_photo).performClick();
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(S4_Take_Photo.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void videoFromGalleryOrRecording() {
		S4_Home home = home();
		home.findViewById(R.id.btn_take_video).performClick();
		click(AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals("video/*", pick.intent.getType());
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/video/media/3")));
		assertEquals(s4_Send_Details.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, CommanClass._id);
		// A gallery video is passed on as its URI string, with _id 2.
		assertEquals("content://media/external/video/media/3", CommanClass._filename);

		home.findViewById(R.id.btn_take_video).performClick();
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(S4_videoRecording.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsAndReportButtons() {
		S4_Home home = home();
		home.findViewById(R.id.btn_sendReport).performClick();
		assertEquals(s4_Send_Details.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// A report without media uses _id 3 and leaves home open, whereas Settings finishes home.
		assertEquals(3, CommanClass._id);
		assertFalse(home.isFinishing());

		home.findViewById(R.id.btn_setting).performClick();
		assertEquals(S4_Setting.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}
}
