/*
 * Shows the user agreement from a bundled HTML asset and, on entry, a dialog offering to open
 * location settings when GPS is off. Agreeing saves a flag through S4_SplashScreen's shared editor
 * and moves on to S4_Setting. Declining just closes the screen. onCreate looks up the views and
 * the LocationManager before it wires the dialog, fonts and button handlers, because those later
 * steps use them.
 */
package com.infosys.mta4s;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.infosys.gps.GPSTracker;

public class S4_Agree extends Activity {

	Button btn_agree, btn_decline;
	TextView txt_useragreement;
	WebView wb_useragreement_details;
	Typeface Font_Hel;
	LocationManager manager;
	GPSTracker gps;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s4_agree);

		txt_useragreement = (TextView) findViewById(R.id.txt_useragreement);
		wb_useragreement_details = (WebView) findViewById(R.id.wb_useragreement_details);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		btn_decline = (Button) findViewById(R.id.btn_decline);
		wb_useragreement_details
				.loadUrl("file:///android_asset/agree.html");
		// Set before alert_message runs, since that dialog's OK handler queries it for the GPS
		// provider.
		manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		alert_message();
		font_apply();
		btn_agree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores key_name as "1" and commits it before S4_Setting starts, so the flag is
				// written even though this screen then finishes.
				S4_SplashScreen.editor.putString("key_name", "1");
				S4_SplashScreen.editor.commit();
				Intent intent = new Intent(S4_Agree.this,S4_Setting.class);
				intent.putExtra("setting", 1);
				startActivity(intent);
				// finish() drops the agreement screen from the back stack, so Back from S4_Setting
				// does not return here.
				finish();
			}
		});

		btn_decline.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				S4_Agree.this.finish();
			}
		});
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
						// The button labelled OK opens the system location settings only when the
						// GPS provider is off; otherwise it just closes the dialog.
						if (manager
								.isProviderEnabled(LocationManager.GPS_PROVIDER) == false) {
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent);
							Log.e("iF",
									manager.isProviderEnabled(
											LocationManager.GPS_PROVIDER)
											+ "");
						} else {
							dialog.cancel();
							Log.e("else",
									manager.isProviderEnabled(
											LocationManager.GPS_PROVIDER)
											+ "");
						}
					}
				});
		alertDialog.show();
	}

	public void font_apply() {
		Font_Hel = Typeface.createFromAsset(getAssets(), "font/hal.ttf");
		txt_useragreement.setTypeface(Font_Hel);
		btn_agree.setTypeface(Font_Hel);
		btn_decline.setTypeface(Font_Hel);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
