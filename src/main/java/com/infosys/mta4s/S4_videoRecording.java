/*
 * Records a video of up to 20 seconds from the device camera to external storage while showing a
 * live preview in a SurfaceView, then opens s4_Send_Details. The surface callbacks open the shared
 * Camera and run its preview. One button toggles between starting and stopping, and flag tracks
 * which of the two applies. startRecording hands the camera to a fresh MediaRecorder. Stopping,
 * whether by the button or by the time limit in onInfo, releases both and passes the file name on
 * through CommanClass static fields.
 */
package com.infosys.mta4s;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ZoomControls;

import com.infosys.comman.CommanClass;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class S4_videoRecording extends Activity implements SurfaceHolder.Callback,MediaRecorder.OnInfoListener{

	/**
	 * Set by startRecording to a name that starts with "/", so appending it to the storage path
	 * gives the full output path.
	 */
	String filename;
	private Button btn_start_stop;
	public MediaRecorder mrec = new MediaRecorder();
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	ZoomControls zoomControls;
	private Camera mCamera = null;
	/**
	 * True only while mrec is recording; the button handler reads it to choose between starting
	 * and stopping.
	 */
	private boolean flag = false;
	Camera.Parameters p;

	@Override
	protected void onDestroy() {
		// Releases the camera here if a back press, surface loss or stop has not already done so.
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
			Log.e("mCamera=>Destroye", "Not Null");
		} else {
			Log.e("mCamera=>Destroye", " Null");
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s4_videorecording);
		btn_start_stop = (Button) findViewById(R.id.btn_start_stop);
		surfaceView = (SurfaceView) findViewById(R.id.surface_camera);
		zoomControls = (ZoomControls) findViewById(R.id.zoomControls_video);

		if (mCamera == null) {
			mCamera = Camera.open();
			Log.e("mCamera", " Null");
		} else {
			Log.e("mCamera", "Not Null");
		}

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		btn_start_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// When idle, the preview camera is released so that startRecording opens a fresh
				// instance for the recorder.
				if (mCamera != null && flag != true) {

					mCamera.release();
					mCamera = null;
					Log.e("mCamera", "Not Null");
				}

				if (flag == true) {
					Log.e("flag", "" + flag);
					// The recorder is stopped and released before the camera it was using is
					// released.
					mrec.stop();
					mrec.release();
					mrec = null;
					mCamera.release();
					mCamera = null;

					btn_start_stop.setBackgroundResource(R.drawable.start_video);
					flag = false;

					Intent i = new Intent(S4_videoRecording.this,
							s4_Send_Details.class);
					// The next screen gets the recorded file through these static fields rather
					// than through Intent extras.
					CommanClass._id = 1;
					CommanClass._filename = filename;
					startActivity(i);
					finish();
				} else {

					try {
						Log.e("flag", "" + flag);
						startRecording();
						btn_start_stop
								.setBackgroundResource(R.drawable.stop_video);
						flag = true;
					} catch (Exception e) {
						Log.e("Exception=startRecording", "" + e.getMessage());
						mrec.release();

					}
				}

			}
		});

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// surfaceDestroyed releases the camera, so it is opened again when the surface comes back.
		if (mCamera == null) {
			mCamera = Camera.open();
		}
		// Rotates the preview 90 degrees; startRecording gives the recorder the same rotation
		// through setOrientationHint.
		mCamera.setDisplayOrientation(90);
		Camera.Parameters p = mCamera.getParameters();
		// Zoom is reset to 0, meaning no zoom, every time the surface is created.
		p.setZoom(0);
		mCamera.setParameters(p);
		Log.i("surfaceCreated", "Creaated");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.e("surfaceChanged==>", "surfaceChanged");
		if (holder.getSurface() != null) {
			try {
				// The preview must be stopped before the display surface changes; if it was not
				// running, the exception is only logged.
				mCamera.stopPreview();
			} catch (Exception e1) {
				Log.e("Exception=>", e1.getMessage());
			}
			try {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (IOException e1) {
				e1.printStackTrace();
				Log.e("IOException=>", e1.getMessage());
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e("==>", "surfaceDestroyed");
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
			Log.e("mCamera=>BackPressed", "Not Null");
		}
	}

	protected void startRecording() throws IOException {

		// Normally null here, because the button handler releases the preview camera just before
		// calling this.
		if (mCamera == null) {
			mCamera = Camera.open();
			mCamera.setDisplayOrientation(90);
			Log.e("mcamera", "null");
		} else {

			Log.e("mcamera", "Not null");
		}
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		Date d = new Date();
		// Spaces and colons in the date text become underscores, so the name holds only characters
		// that are easy to use in a file name.
		filename = "/rec" + d.toString().replace(" ", "_").replace(":", "_")
				+ ".mp4";

		File sampleFile = new File(path, filename);

		mrec.release();
		mrec = new MediaRecorder();
		mCamera.lock();
		// MediaRecorder can only take over the camera after it is unlocked, so this must come
		// before setCamera.
		mCamera.unlock();
		mrec.setCamera(mCamera);

		 // MediaRecorder requires this order: sources first, then output format, then encoders,
		 // and prepare before start.
		 mrec.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		 mrec.setAudioSource(MediaRecorder.AudioSource.MIC);
		mrec.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mrec.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
		mrec.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		mrec.setPreviewDisplay(surfaceHolder.getSurface());
		// After 20000 ms the recorder stops by itself and reports
		// MEDIA_RECORDER_INFO_MAX_DURATION_REACHED to onInfo.
		mrec.setMaxDuration(20000); // Set max duration 20 sec.
		mrec.setOrientationHint(90);
		
		mrec.setOutputFile(path+filename);
		mrec.prepare();
		mrec.start();
		mrec.setOnInfoListener(this);
	}

	protected void stopRecording() {
		if (mrec != null) {
			mrec.stop();
			mrec.release();
			mCamera.release();
			mCamera.lock();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Frees whatever recorder and camera are still held when the user leaves the screen.
		if (mrec != null) {
			mrec.release();
			Log.e("mrec=>BackPressed", "Not Null");
		} else {
			Log.e("mrec=>BackPressed", " Null");
		}
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
			Log.e("mCamera=>BackPressed", "Not Null");
		}
		finish();
	}

	@Override
	/*
	 * When the maximum duration is reached, the recording is stopped and the
	 * details screen is opened with the recorded file.
	 */
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Only the max-duration event is handled; every other info code is ignored.
		switch (what) {
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
			Log.e("VIDEOCAPTURE", "Maximum Duration Reached");
			mr.stop();
			mr.release();
			mCamera.release();
			mCamera = null;
			Intent i = new Intent(this,
					s4_Send_Details.class);
			CommanClass._id = 1;
			CommanClass._filename = filename;
			startActivity(i);
			finish();
			break;
		}

	}

}
