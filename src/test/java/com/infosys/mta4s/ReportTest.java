/*
 * End-to-end tests of s4_Send_Details against ReportService, an in-process HTTP service started
 * once per class and given to the app through the mta4s.soap.address system property. The service
 * writes each received report as report-N.properties, plus report-N.jpg or report-N.mp4, in a
 * temporary directory; stored() counts the reports and lastReport reads the newest. A send runs
 * off the main thread and replies through the main looper, so the helpers poll the looper until
 * the progress dialog closes. Location fixes come from the shadow LocationManager and the device
 * id from Settings.Secure.
 */
package com.infosys.mta4s;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.infosys.comman.CommanClass;
import com.infosys.webservice.httpManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import service.ReportService;

/** The report screen sends to the web service's stand-in, which keeps each report. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	/**
	 * Shared by every test in the class, so reports build up. Tests compare counts taken before
	 * and after a send rather than fixed numbers.
	 */
	static File store;
	static HttpServer service;

	@BeforeClass
	public static void startService() throws Exception {
		store = Files.createTempDirectory("reports").toFile();
		// Port 0 lets the system pick a free port, which is read back to build the address.
		service = ReportService.start(0, store);
		// Set before any test runs, so every report in this class goes to the local service.
		System.setProperty("mta4s.soap.address", "http://127.0.0.1:" + service.getAddress().getPort() + "/webservices/");
	}

	@AfterClass
	public static void stopService() {
		service.stop(0);
	}

	Context app = RuntimeEnvironment.getApplication();
	LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

	@Before
	public void device() {
		// A fixed ANDROID_ID makes Device_id and the end of S4_Title predictable.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "f3a9c2d47b1e0a55");
		// CommanClass keeps the draft in statics that outlive a test, so each test starts from an
		// empty draft.
		CommanClass._Desc = "";
		CommanClass._Location = "";
		CommanClass._selected = 0;
	}

	/**
	 * simulateLocation makes this the provider's last known fix. Accuracy 12.5 and altitude 30 are
	 * sent as "12.5" and "30.0".
	 */
	void fix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(12.5f);
		fix.setAltitude(30);
		shadowOf(locationManager).simulateLocation(fix);
	}

	static s4_Send_Details next(Activity from) throws Exception {
		// The cast fails unless the next started screen is the report.
		return (s4_Send_Details) AppStart.launch(shadowOf(from).getNextStartedActivity());
	}

	static s4_Send_Details reportWithoutMedia() throws Exception {
		// Send Report on the home screen opens a report with _id 3 and no media.
		S4_Home home = Robolectric.buildActivity(S4_Home.class).setup().get();
		home.findViewById(R.id.btn_sendReport).performClick();
		return next(home);
	}

	/** Runs what is due, and the next frame when the choreographer is paused. */
	static void idle() {
		// When the choreographer is paused, advancing by one frame delay also runs the pending
		// frame callback.
		shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
	}

	static AlertDialog latestDialog() {
		// Idling first lets a dialog posted by the last click appear.
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Send, Continue in the confirmation, then waits for the service's reply on the main looper. */
	static void send(s4_Send_Details report) throws Exception {
		report.findViewById(R.id.btn_send).performClick();
		AlertDialog confirm = latestDialog();
		assertEquals(report.getString(R.string.Dialog_title), shadowOf(confirm).getTitle());
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		awaitReply(report);
	}

	static void awaitReply(s4_Send_Details report) throws Exception {
		idle();
		// Polls up to 400 times with 25 ms sleeps, about 10 seconds. Sleeping lets the worker
		// thread finish, and idling delivers the reply it posted.
		for (int i = 0; i < 400 && report.pb_sendReport.isShowing(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertFalse(report.pb_sendReport.isShowing());
	}

	static int stored() {
		// Only the .properties files are counted, one per report, because media files are stored
		// separately.
		return store.list((dir, name) -> name.endsWith(".properties")).length;
	}

	/** The fields of the service's last report. */
	static Properties lastReport() throws Exception {
		Properties fields = new Properties();
		// The name is built from the count: with three reports stored, this reads
		// report-3.properties. This relies on the service numbering reports from 1 without gaps.
		try (FileInputStream in = new FileInputStream(new File(store, "report-" + stored() + ".properties"))) {
			fields.load(in);
		}
		return fields;
	}

	static void assertReceived(s4_Send_Details report) {
		AlertDialog received = latestDialog();
		assertEquals("Report Received", shadowOf(received).getTitle());
		assertTrue(received.isShowing());
		// OK on the "Report Received" dialog finishes the report screen.
		received.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(report.isFinishing());
	}

	@Test
	public void photoReportDeliversEveryFieldAndThePhoto() throws Exception {
		// The fix must be set before the report opens so that the report's location read sees it.
		fix(12.9716, 77.5946);
		// Saves the user name and phone number that later arrive as Username and mobile_no.
		SettingTest.submit(SettingTest.open(), "Ann", "5550100");
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		S4_Take_Photo photo = CameraTest.photoScreen();
		photo.findViewById(R.id.btn_take_photo).performClick();
		s4_Send_Details report = next(photo);
		report.findViewById(R.id.txt_Medical_Emergency).performClick();
		((EditText) report.findViewById(R.id.et_message)).setText("Man collapsed");
		((EditText) report.findViewById(R.id.et_loc_name)).setText("Gate 4");
		send(report);

		Properties sent = lastReport();
		assertEquals("12.9716", sent.getProperty("latitude"));
		assertEquals("77.5946", sent.getProperty("longitude"));
		assertEquals("12.5", sent.getProperty("hor_accuracy"));
		// The fix has no vertical accuracy, yet 24 is sent in both the current and the Last
		// fields.
		assertEquals("24", sent.getProperty("ver_accuracy"));
		assertEquals("30.0", sent.getProperty("altitude"));
		assertEquals("12.9716", sent.getProperty("Report_latitude"));
		assertEquals("24", sent.getProperty("Last_ver_accuracy"));
		assertEquals("Medical Emergency", sent.getProperty("IncidentType"));
		assertEquals("Man collapsed", sent.getProperty("message"));
		assertEquals("Gate 4", sent.getProperty("loc_details"));
		assertEquals("f3a9c2d47b1e0a55", sent.getProperty("Device_id"));
		assertEquals(Build.MODEL, sent.getProperty("Device_Name"));
		assertEquals("1.0", sent.getProperty("app_version"));
		assertEquals("Ann", sent.getProperty("Username"));
		assertEquals("5550100", sent.getProperty("mobile_no"));
		// The title is "S4 Report ", then the report's Date_Time, then "_" and the first five
		// characters of the device id.
		assertEquals("S4 Report " + report.Date_Time + "_f3a9c", sent.getProperty("S4_Title"));
		assertEquals("jpg", sent.getProperty("Video_image_format"));
		// The stored picture is byte for byte what the report encoded.
		assertArrayEquals(s4_Send_Details.imageBytes, Files.readAllBytes(new File(store, "report-" + stored() + ".jpg").toPath()));
		// Tapping Medical Emergency set _selected to 3. Acknowledging the report resets it to 0.
		assertEquals(3, CommanClass._selected);
		assertReceived(report);
		assertEquals(0, CommanClass._selected);
	}

	@Test
	public void videoReportDeliversTheRecordedFile() throws Exception {
		S4_videoRecording video = Robolectric.buildActivity(S4_videoRecording.class).setup().get();
		video.findViewById(R.id.btn_start_stop).performClick();
		video.findViewById(R.id.btn_start_stop).performClick();
		// Any bytes will do here; the check is only that they arrive unchanged.
		byte[] recorded = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
		// The recorded filename is relative to external storage, so the file is written there for
		// the report to read.
		Files.write(new File(Environment.getExternalStorageDirectory(), CommanClass._filename).toPath(), recorded);
		// The report resizes its video view before every draw, which asks for the next frame: draw at the clock's pace.
		ShadowChoreographer.setPaused(true);
		// The report is opened after pausing, so even its first draw runs at frame pace.
		s4_Send_Details report = next(video);
		send(report);

		assertEquals("mp4", lastReport().getProperty("Video_image_format"));
		assertArrayEquals(recorded, Files.readAllBytes(new File(store, "report-" + stored() + ".mp4").toPath()));
		assertReceived(report);
	}

	@Test
	public void reportWithoutMediaOrLocationLeavesThoseFieldsUnset() throws Exception {
		// With both providers off there is no fix, and every location field is sent as an empty
		// string.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		s4_Send_Details report = reportWithoutMedia();
		// Without media the report shows the nophoto placeholder and offers the add-video button.
		assertEquals(R.drawable.nophoto, shadowOf(report.iv_photo_display.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, report.findViewById(R.id.btn_add_new_video).getVisibility());
		send(report);

		Properties sent = lastReport();
		assertEquals("", sent.getProperty("latitude"));
		assertEquals("", sent.getProperty("Report_hor_accuracy"));
		// With no media, Video_image_format is empty. With no incident tapped, the type defaults
		// to "Other".
		assertEquals("", sent.getProperty("Video_image_format"));
		assertEquals("Other", sent.getProperty("IncidentType"));
		// No picture file exists for this report's number.
		assertFalse(new File(store, "report-" + stored() + ".jpg").exists());
		assertReceived(report);
	}

	@Test
	public void serviceStoppedShowsTheErrorThenTheNextSendGoesThrough() throws Exception {
		int port = service.getAddress().getPort();
		int before = stored();
		s4_Send_Details report = reportWithoutMedia();
		// The service stops after the report opens, so only the send fails.
		service.stop(0);
		try {
			send(report);
		} finally {
			// Restarting on the same port in finally keeps the service available to later tests
			// even when the send throws.
			service = ReportService.start(port, store);
		}
		// The failure message is kept in httpManager.Exception and shown as a toast. The report
		// stays open and nothing is stored.
		assertNotNull(httpManager.Exception);
		assertEquals(httpManager.Exception, ShadowToast.getTextOfLatestToast());
		assertFalse(report.isFinishing());
		assertEquals(before, stored());

		// The same report screen sends successfully once the service is back.
		send(report);
		assertReceived(report);
		assertEquals(before + 1, stored());
	}

	@Test
	public void withoutNetworkRetryOrCancelAndRetrySendsAFreshFix() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// A null active network makes the device look offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		s4_Send_Details cancelled = reportWithoutMedia();
		send(cancelled);
		// After the confirmation, a no-connection dialog appears. Its positive button retries;
		// still offline, the retry shows the "No Internet Connection Available ?" dialog again.
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog again = latestDialog();
		assertEquals("No Internet Connection Available ?", shadowOf(again).getMessage());
		again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The negative button closes the report without sending.
		idle();
		assertTrue(cancelled.isFinishing());

		// The fix (1, 2) is read when the report opens and is sent as Report_latitude "1.0". The
		// fix (3, 4), set before the retry, is sent as Last_latitude "3.0" and Last_longitude
		// "4.0", so a retry takes a fresh fix.
		fix(1, 2);
		s4_Send_Details report = reportWithoutMedia();
		int before = stored();
		send(report);
		shadowOf(connectivity).setActiveNetworkInfo(online);
		fix(3, 4);
		// This retry happens after the network comes back, so it reaches the service.
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitReply(report);
		assertEquals(before + 1, stored());
		Properties sent = lastReport();
		assertEquals("1.0", sent.getProperty("Report_latitude"));
		assertEquals("3.0", sent.getProperty("Last_latitude"));
		assertEquals("4.0", sent.getProperty("Last_longitude"));
		assertEquals("30.0", sent.getProperty("Last_altitude"));
		assertReceived(report);
	}

	@Test
	public void newPhotoKeepsTheDraftAndClearAndCancelDropIt() throws Exception {
		s4_Send_Details report = reportWithoutMedia();
		report.findViewById(R.id.txt_Suspicious_Person).performClick();
		((EditText) report.findViewById(R.id.et_message)).setText("Bag left");
		((EditText) report.findViewById(R.id.et_loc_name)).setText("Platform 2");
		// Add Photo asks whether to use the gallery or the camera, and Send stays disabled while
		// the question is open.
		report.findViewById(R.id.btn_add_new_photo).performClick();
		assertFalse(report.findViewById(R.id.btn_send).isEnabled());
		// Choosing the camera finishes the report, but the typed text stays in CommanClass.
		latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(S4_Take_Photo.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
		assertTrue(report.isFinishing());

		// The next report restores the message and the highlighted incident button from the draft.
		s4_Send_Details draft = reportWithoutMedia();
		assertEquals("Bag left", ((EditText) draft.findViewById(R.id.et_message)).getText().toString());
		assertEquals(R.drawable.susperson_hover,
				shadowOf(draft.findViewById(R.id.txt_Suspicious_Person).getBackground()).getCreatedFromResId());
		draft.findViewById(R.id.btn_clear_desc).performClick();
		assertEquals("", ((EditText) draft.findViewById(R.id.et_message)).getText().toString());
		assertEquals("", CommanClass._Desc);
		// Cancel also clears the location text and the selected incident.
		draft.findViewById(R.id.btn_cancel).performClick();
		assertEquals("", CommanClass._Location);
		assertEquals(0, CommanClass._selected);
		assertTrue(draft.isFinishing());
		// onDestroy is called by hand; afterwards the report's location listener must no longer be
		// registered.
		draft.onDestroy();
		assertFalse(shadowOf(locationManager).getLocationUpdateListeners().contains(draft.locationListener));
	}

	@Test
	public void galleryPictureIsTheOneSentAndAnUnreadableOneChangesNothing() throws Exception {
		s4_Send_Details report = reportWithoutMedia();
		report.findViewById(R.id.btn_add_new_photo).performClick();
		HomeTest.click(AlertDialog.BUTTON_POSITIVE);
		Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
		// An unreadable pick only shows the toast "Cancelled" and changes nothing.
		shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(HomeTest.galleryImage(report, null)));
		assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
		shadowOf(report).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(HomeTest.galleryImage(report, File.createTempFile("picked", ".png"))));
		// A readable pick enables Send, and that picture becomes the jpg that is sent.
		assertTrue(report.findViewById(R.id.btn_send).isEnabled());
		send(report);

		assertEquals("jpg", lastReport().getProperty("Video_image_format"));
		assertArrayEquals(s4_Send_Details.imageBytes, Files.readAllBytes(new File(store, "report-" + stored() + ".jpg").toPath()));
		assertReceived(report);
	}

	@Test
	public void galleryVideoIsSentFromTheHomeScreenOrTheReport() throws Exception {
		byte[] picked = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'};
		Uri uri = Uri.parse("content://media/external/video/media/3");
		// The content resolver serves these bytes for the URI, so the report reads the gallery
		// video from here.
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(picked));
		S4_Home home = HomeTest.home();
		home.findViewById(R.id.btn_take_video).performClick();
		HomeTest.click(AlertDialog.BUTTON_POSITIVE);
		// The home-screen route produces a report with _id 2 that carries this URI.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
		s4_Send_Details fromHome = next(home);
		send(fromHome);
		assertArrayEquals(picked, Files.readAllBytes(new File(store, "report-" + stored() + ".mp4").toPath()));
		assertReceived(fromHome);

		s4_Send_Details report = reportWithoutMedia();
		// The same URI is picked again, this time through the report's own add-video button.
		report.findViewById(R.id.btn_add_new_video).performClick();
		HomeTest.click(AlertDialog.BUTTON_POSITIVE);
		shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
		send(report);
		assertArrayEquals(picked, Files.readAllBytes(new File(store, "report-" + stored() + ".mp4").toPath()));
		assertReceived(report);
	}

	@Test
	public void serviceFaultIsRecordedAsAFailedCall() {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet = true;
		// The service offers no Delete_Data method, so it answers with a SOAP fault.
		envelope.setOutputSoapObject(new SoapObject("http://tempuri.org/", "Delete_Data"));
		// The flag is reset so that the 1 seen afterwards can only come from this call. The fault
		// text is both returned and recorded, which is what makes KshopCall.Insert_Data throw.
		httpManager.what = 0;
		assertEquals("Unknown method: Delete_Data", httpManager.setHttp(envelope, "Delete_Data"));
		assertEquals(1, httpManager.what);
		assertEquals("Unknown method: Delete_Data", httpManager.Exception);
	}
}
