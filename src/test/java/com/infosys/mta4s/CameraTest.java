/*
 * Exercises S4_Take_Photo and S4_videoRecording under Robolectric, with the camera and flash
 * features switched on before each test. Results are read from CommanClass statics, which carry
 * the report kind, bitmap and filename on to s4_Send_Details. Those statics keep their values
 * between tests, so each test sets whatever it later reads.
 */
package com.infosys.mta4s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.infosys.comman.CommanClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

/** The photo and video screens. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

	@Before
	public void deviceHasCameraWithFlash() {
		// Runs before every test. The flash feature must also be on for the flash toggle to be
		// exercised.
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
	}

	/** S4_Take_Photo with its preview surface created, as the host does once the window shows. */
	static S4_Take_Photo photoScreen() {
		S4_Take_Photo photo = Robolectric.buildActivity(S4_Take_Photo.class).setup().get();
		photo.surfaceCreated(((SurfaceView) photo.findViewById(R.id.surface_camera)).getHolder());
		return photo;
	}

	static int background(S4_Take_Photo photo) {
		// The resource id the background was inflated from, which tells flashon apart from
		// flashoff.
		return shadowOf(photo.findViewById(R.id.toggle_flash).getBackground()).getCreatedFromResId();
	}

	@Test
	public void flashTogglesAndZoomStepsWithinItsLimits() {
		S4_Take_Photo photo = photoScreen();
		// Two clicks go from off to on and back to off.
		photo.findViewById(R.id.toggle_flash).performClick();
		assertEquals(R.drawable.flashon, background(photo));
		photo.findViewById(R.id.toggle_flash).performClick();
		assertEquals(R.drawable.flashoff, background(photo));

		Camera.Parameters camera = photo.mCamera.getParameters();
		// Raw parameter strings make the camera report zoom as supported with a maximum of 2.
		camera.set("zoom-supported", "true");
		camera.set("max-zoom", "2");
		photo.mCamera.setParameters(camera);
		ViewGroup zoom = photo.findViewById(R.id.zoomControls);
		// Child 0 zooms out. At 0 it stays at 0, the lower limit.
		zoom.getChildAt(0).performClick();
		assertEquals(0, photo.mCamera.getParameters().getZoom());
		// Three zoom-in clicks from 0 give 1, then 2, then 2 again, because the steps stop at
		// max-zoom.
		for (int i = 0; i < 3; i++) {
			zoom.getChildAt(1).performClick();
		}
		assertEquals(2, photo.mCamera.getParameters().getZoom());
		// One zoom-out from 2 gives 1.
		zoom.getChildAt(0).performClick();
		assertEquals(1, photo.mCamera.getParameters().getZoom());
	}

	@Test
	public void captureHandsA500x400PictureToTheReport() {
		S4_Take_Photo photo = photoScreen();
		photo.findViewById(R.id.btn_take_photo).performClick();
		Intent report = shadowOf(photo).getNextStartedActivity();
		assertEquals(s4_Send_Details.class.getName(), report.getComponent().getClassName());
		// _id 0 marks a picture report.
		assertEquals(0, CommanClass._id);
		assertEquals(500, CommanClass._bitmap.getWidth());
		assertEquals(400, CommanClass._bitmap.getHeight());
		assertTrue(photo.isFinishing());
		// onDestroy is called by hand so the test can check that the bitmap handed to the report
		// is not recycled along with the screen.
		photo.onDestroy();
		assertFalse(CommanClass._bitmap.isRecycled());
	}

	@Test
	public void cancelClearsTheDraft() {
		// Draft values are set first so that Cancel has something to clear.
		CommanClass._Desc = "smoke";
		CommanClass._selected = 3;
		S4_Take_Photo photo = photoScreen();
		photo.findViewById(R.id.btn_cancel).performClick();
		assertTrue(photo.isFinishing());
		assertEquals("", CommanClass._Desc);
		assertEquals(0, CommanClass._selected);
	}

	@Test
	public void recordingStartsThenStopsIntoTheReport() {
		S4_videoRecording video = Robolectric.buildActivity(S4_videoRecording.class).setup().get();
		// Back from the background: the surface goes and comes back.
		SurfaceHolder surface = ((SurfaceView) video.findViewById(R.id.surface_camera)).getHolder();
		// The surface is destroyed and recreated before recording, to check that recording still
		// starts after the screen comes back.
		video.surfaceDestroyed(surface);
		video.surfaceCreated(surface);
		video.findViewById(R.id.btn_start_stop).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(video.mrec).getState());
		assertEquals(R.drawable.stop_video,
				shadowOf(video.findViewById(R.id.btn_start_stop).getBackground()).getCreatedFromResId());
		String file = video.filename;
		// The filename is a relative path such as /rec….mp4 that the recorder's output path ends
		// with. ReportTest writes the recording under external storage with this name.
		assertTrue(file.startsWith("/rec") && file.endsWith(".mp4"));
		assertTrue(shadowOf(video.mrec).getOutputPath().endsWith(file));

		video.findViewById(R.id.btn_start_stop).performClick();
		assertEquals(s4_Send_Details.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
		// _id 1 marks a recorded video.
		assertEquals(1, CommanClass._id);
		assertEquals(file, CommanClass._filename);
	}

	@Test
	public void recordingStopsAtItsTwentySecondLimit() {
		S4_videoRecording video = Robolectric.buildActivity(S4_videoRecording.class).setup().get();
		video.findViewById(R.id.btn_start_stop).performClick();
		// The recorder is limited to 20000 ms.
		assertEquals(20000, shadowOf(video.mrec).getMaxDuration());
		// The shadow recorder never raises this event itself, so it is delivered by hand. Reaching
		// the limit ends recording just as a second click does.
		video.onInfo(video.mrec, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		assertEquals(s4_Send_Details.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
		assertEquals(video.filename, CommanClass._filename);
		assertTrue(video.isFinishing());
	}
}
