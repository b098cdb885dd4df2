/*
 * Main screen: it runs a looping three-image background animation each time it becomes visible and
 * routes its buttons to photo and video pickers, an emergency call, settings and the report form.
 * Photo and video choices go either to in-app capture screens or to the system content picker.
 * Picker results come back through onActivityResult, which stores the picture or video URI in
 * CommanClass, sets CommanClass._id and opens s4_Send_Details. The location prompt appears at most
 * twice per process, counted in the static CommanClass._counter, and only when the activity was
 * started with extras.
 */
package com.infosys.mta4s;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.infosys.comman.CommanClass;
import com.infosys.gps.GPSTracker;

public class S4_Home extends Activity implements OnClickListener {
	// *********************************
	protected static final int GALLERY_PICTURE = 1;
	/**
	 * Request code for the video picker; onActivityResult tells it apart from GALLERY_PICTURE (1)
	 * by this value.
	 */
	protected static final int GALLERY_VIDEO = 2;
	protected static final int CAMERA_REQUEST = 0;
	// *********************************
	Button btn_take_photo, btn_take_video, btn_call, btn_setting, btn_sendReport;
	Typeface Font_Hel;
	LocationManager manager;
	Bitmap bitmap;

	GPSTracker gps;
	private Intent pictureActionIntent = null;
	private Intent videoActionIntent = null;
	// ****Variables Declared For Image Animation******
	ImageView image;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s4_home);

		image = (ImageView) findViewById(R.id.iv_random);

		btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		btn_take_video = (Button) findViewById(R.id.btn_take_video);
		btn_call = (Button) findViewById(R.id.btn_call);
		btn_setting = (Button) findViewById(R.id.btn_setting);
		btn_sendReport = (Button) findViewById(R.id.btn_sendReport);
		font_apply();
		// Looked up before alert_message, whose OK handler queries it.
		manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		Bundle extras = getIntent().getExtras();

		// _counter is static, so it survives across Home instances. From 0 the prompt shows and
		// the counter becomes 1, from 1 it shows again and becomes 2, and after that the prompt is
		// skipped until the process restarts. Without extras the counter is left alone.
		if (extras != null && CommanClass._counter<2) {
			CommanClass._counter += 1;
			Log.i("Cubnter-in", CommanClass._counter + "");
			alert_message();
		}

		btn_take_photo.setOnClickListener(this);
		btn_setting.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		btn_take_video.setOnClickListener(this);
		btn_sendReport.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_call:
			Call_Emergency();
			break;

		case R.id.btn_take_photo:
			Get_Image_Data();
			break;
		case R.id.btn_take_video:
			Get_Video_Data();
			break;
		case R.id.btn_setting:
			Intent setting = new Intent(S4_Home.this, S4_Setting.class);
			startActivity(setting);
			// Settings replaces Home by finishing it, whereas the report form below opens on top,
			// so Back from it returns here.
			finish();
			break;
		case R.id.btn_sendReport:
			Intent sendReport = new Intent(S4_Home.this,
					s4_Send_Details.class);
			// _id records which path opened s4_Send_Details: 3 here, 0 for a gallery picture, 2
			// for a gallery video.
			CommanClass._id=3;
			startActivity(sendReport);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("onPause", "pause");
	}

	// ***********Animation OnStart******************************************
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not just on creation, so each return to the screen builds and
		// starts a fresh animation.
		Random_image();
	}

	// ************Font Apply on Button****************************
	


	public void font_apply() {
		// Only the photo and setting buttons get this typeface; the other three keep the layout's
		// font.
		Font_Hel = Typeface.createFromAsset(getAssets(), "font/hal.ttf");
		btn_take_photo.setTypeface(Font_Hel);
		btn_setting.setTypeface(Font_Hel);
	}

	// ************Font Apply on Button*****END***********************

	// ******************Override on Destroy Method********************
	@Override
	protected void onDestroy() {
		// Runs pending finalizers and asks the VM to collect garbage before the normal teardown;
		// the runtime may defer both.
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
		Log.i("S4_Home", "Destroy");
		super.onDestroy();

	}

	// ******************Override on Destroy Method********END*********

	// ******************Get Photo Method*********************************
	private void Get_Image_Data() {
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
				S4_Home.this);
		myAlertDialog.setTitle("Upload Pictures Option");
		myAlertDialog.setMessage("How do you want to set your picture?");

		myAlertDialog.setPositiveButton("Gallery",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						pictureActionIntent = new Intent(
								Intent.ACTION_GET_CONTENT, null);
						pictureActionIntent.setType("image/*");
						pictureActionIntent.putExtra("return-data", true);
						// The result comes back in onActivityResult under GALLERY_PICTURE.
						startActivityForResult(pictureActionIntent,
								GALLERY_PICTURE);
					}
				});

		myAlertDialog.setNegativeButton("Camera",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(S4_Home.this,
								S4_Take_Photo.class);
						// Started without a result request, so S4_Take_Photo's outcome never
						// reaches onActivityResult here.
						startActivity(intent);
					}
				});
		myAlertDialog.show();
	}

	// ***********Get Video Method*************************************

	private void Get_Video_Data() {
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
				S4_Home.this);
		myAlertDialog.setTitle("Upload Video Option");
		myAlertDialog.setMessage("How do you want to set your Video?");

		/*
		 * Pick a video from the gallery
		 */
		myAlertDialog.setPositiveButton("Gallery",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						videoActionIntent = new Intent(
								Intent.ACTION_GET_CONTENT);
						videoActionIntent.setType("video/*");
						videoActionIntent.putExtra("return-data", true);
						startActivityForResult(videoActionIntent, GALLERY_VIDEO);
					}
				});

		/*
		 * Open the in-app video recorder.
		 */
		myAlertDialog.setNegativeButton("Video Recording",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(S4_Home.this,
								S4_videoRecording.class);
						// Like the camera option, the recorder starts without a result request, so
						// onActivityResult only handles gallery picks.
						startActivity(intent);
					}
				});

		myAlertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == GALLERY_PICTURE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// Get image data from gallery activity
					Cursor cursor = getContentResolver().query(data.getData(),
							null, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						// Reads the DATA column as a filesystem path for the picked content URI;
						// the cursor is closed before decoding.
						int idx = cursor
								.getColumnIndex(ImageColumns.DATA);
						String fileSrc = cursor.getString(idx);
						cursor.close();
						
						bitmap = BitmapFactory.decodeFile(fileSrc);
						// Without a readable file there is no picture to report.
						if (bitmap == null) {
							Toast.makeText(getApplicationContext(), "Cancelled",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Scaled to a fixed 100x100 without filtering or keeping the aspect ratio:
						// a 4000x3000 photo becomes 100x100, its width squeezed by 40 and its
						// height by 30.
						bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100,
								false);
						// Handed to the next screen through the static field rather than the
						// intent.
						CommanClass._bitmap = bitmap;
						

						Intent intent = new Intent(S4_Home.this,
								s4_Send_Details.class);
						CommanClass._id=0;
						startActivity(intent);
					} else {
						new BitmapDrawable(getResources(), data
								.getData().getPath());
					}

				} else {
					Toast.makeText(getApplicationContext(), "Cancelled",
							Toast.LENGTH_SHORT).show();
				}
			} else if (resultCode == RESULT_CANCELED) {

				// A cancelled picture pick shows the same toast as a missing or undecodable file.
				Toast.makeText(getApplicationContext(), "Cancelled",
						Toast.LENGTH_SHORT).show();
			}
		}

		else if (requestCode == GALLERY_VIDEO) {
			if (resultCode == RESULT_OK) {
				// A null result for a video pick is ignored without a toast.
				if (data != null) {
					// Get video URI from gallery activity
					Log.e("URI", data.getData() + "" + "");
					Intent intent = new Intent(S4_Home.this,
							s4_Send_Details.class);
					CommanClass._id=2;
					// Only the URI string is passed on; the video itself is neither read nor
					// copied here.
					CommanClass._filename=data.getData().toString();
					startActivity(intent);
				}
			}
		} else if (resultCode == RESULT_CANCELED) {

			// This branch belongs to the requestCode chain, so it runs only for codes other than
			// GALLERY_PICTURE and GALLERY_VIDEO; a cancelled video pick shows nothing.
			Toast.makeText(getApplicationContext(), "Cancelled",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void alert_message() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(" Report Would Like to Use Your Current Location");
		// Not cancelable, so Back cannot dismiss it and one of the buttons must be tapped.
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Don't Allow",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.setNegativeButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// OK is the negative button; it opens location settings only when the GPS
						// provider is off, and otherwise just closes the dialog.
						if (manager
								.isProviderEnabled(LocationManager.GPS_PROVIDER) == false) {
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent);

							Log.e("iF_Home",
									manager.isProviderEnabled(
											LocationManager.GPS_PROVIDER)
											+ "");
						} else {
							dialog.cancel();
							Log.e("else_Home",
									manager.isProviderEnabled(
											LocationManager.GPS_PROVIDER)
											+ "");
						}
					}
				});
		alertDialog.show();
	}

	@SuppressLint("NewApi")
	public void Random_image() {

		try {
			AnimationDrawable animation = new AnimationDrawable();
			// Three frames of 15000 ms each, so one cycle lasts 45 seconds; setOneShot(false) then
			// repeats it from the first frame.
			animation.addFrame(getResources().getDrawable(R.drawable.home_img01),
					15000);
			animation.addFrame(getResources().getDrawable(R.drawable.home_img02),
					15000);
			animation.addFrame(getResources().getDrawable(R.drawable.home_img03),
					15000);
			animation.setOneShot(false);
			// The frames become the ImageView's background; any failure while loading them is only
			// logged, leaving the view without the animation.
			image.setBackgroundDrawable(animation);
			animation.start();

		} catch (Exception e) {
			Log.e("Exception", e.getMessage());
		}
		Log.e("Animation", "Random image call");
	}

	// **********Method For Emergency Call*************************************************
	
	public void Call_Emergency() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		// Not cancelable, and YES places the call at once, so this dialog is the only
		// confirmation.
		alertDialog.setMessage("Do you want to call 911?");
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL dials immediately without the system dialer's own
						// confirmation, and it needs the CALL_PHONE permission.
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:911"));
						startActivity(callIntent);
					}
				});
		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();
	}
}
