/*
 * Collects an incident report and sends it to a web service: one photo or video, an incident type,
 * a description, a location name, GPS readings and device details. Static fields of CommanClass
 * carry the draft between this screen and the camera and recording screens: _id chooses how
 * onCreate loads the media, _bitmap or _filename holds it, and _Desc, _Location and _selected
 * restore the text and the chosen type. onCreate records the opening time and position. Send
 * records the report position, asks for confirmation and checks the network. Send_Device_Info then
 * calls KshopCall.Insert_Data on a worker thread and posts the outcome to a Handler, which shows
 * it on screen.
 */
package com.infosys.mta4s;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.infosys.comman.CommanClass;
import com.infosys.gps.GPSTracker;
import com.infosys.webservice.KshopCall;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

/*
 * Objective Class:
 * 		==> Insert data into table.
*/
public class s4_Send_Details extends Activity 
{

	//========================== Variable Declaration Part Start =========================================//

	static byte[] imageBytes;
	/**
	 * Built when the user picks the gallery in Get_Image_Data. Its result comes back to
	 * onActivityResult under GALLERY_PICTURE.
	 */
	private Intent pictureActionIntent = null;
	/**
	 * Built when the user picks the gallery in Get_Video_Data. Its result comes back to
	 * onActivityResult under GALLERY_VIDEO.
	 */
	private Intent videoActionIntent = null;
	/**
	 * onActivityResult compares requestCode against GALLERY_PICTURE and GALLERY_VIDEO to decide
	 * whether the result is a picked image or a picked video.
	 */
	protected static final int GALLERY_PICTURE = 1;
	protected static final int CAMERA_REQUEST = 0;
	protected static final int GALLERY_VIDEO = 2;
	ImageView iv_photo_display;
	Button btn_add_new_photo,btn_add_new_video,btn_Send,btn_cancel,btn_clear_Desc,
	btn_clear_message,txt_report_title,txt_Suspicious_Package,txt_Suspicious_Person,
	txt_Medical_Emergency,txt_other;
	EditText et_message,et_loc_name;
	/**
	 * base64_img is the Base64 media payload that goes into the send. It stays "" when no media is
	 * loaded. Get_opt holds the text of the last tapped incident button and is only logged.
	 */
	String Get_opt="",base64_img="",f_id,message,loc_details;
	/**
	 * Message of the exception raised by the last failed send. The Handler shows it in a toast.
	 */
	String Exception;
	Bitmap resizedBitmap=null,immagex=null,bitmap;
	Typeface Font_Hel;
	LinearLayout ly_main;
	/**
	 * Holds three sets of position values. The plain ones are taken when the screen opens. The
	 * Report_ ones are taken when Send is tapped. The Last_ ones are copied at Send and refreshed
	 * again on each successful Retry. Vertical accuracy is always derived from horizontal
	 * accuracy, never measured.
	 */
	String Date_Time,Report_latitude,Report_longitude,Report_hor_accuracy,Report_ver_accuracy,
	Report_Date_Time,Report_altitude,Last_latitude,Last_ver_accuracy,Last_longitude,Last_hor_accuracy,
	Last_altitude,Last_Date_Time,latitude,longitude,hor_accuracy,ver_accuracy,Device_Name,
	Device_id,app_version,Device_UserName,Device_carrierName,Username,mobile_no,S4_Title,title_end;
	PackageInfo pInfo;
	 public LocationManager locationMangaer =null;
     public LocationListener locationListener=null;
     android.location.Location location;
     /**
      * Get_altitude is overwritten by every GPS fix the listener receives. Video_image_format
      * tells the server "jpg" or "mp4" and stays null when no media has been loaded.
      */
     String Get_altitude,Video_image_format=null;
	 ProgressDialog pb_sendReport;
	 
	 //For Videos file To show Video Player
	 VideoView videoView;
	 
	 //for gps tracking
	GPSTracker gps;
	String altitude=null;
	String IncidentType=null;
	 
	//for convert video to base64 
	byte[] bytebuffer;
	String videoEncoded,path;
	RelativeLayout rel_video;
	/**
	 * Result flag of the send. The worker thread sets it to 0 for success and 1 for failure before
	 * posting to the Handler.
	 */
	int what;
	
	//========================== Variable Declaration Part Completed =========================================//
	
	
	//========================== Message Sending Part Start =========================================//
	
	private Handler Send_Device_Info = new Handler() 
	{
		// Runs on the thread that created the Handler, the one that built the activity, so it can
		// touch views. It dismisses the progress dialog first, then branches on the field what
		// rather than on Setdata.what; both carry the same value.
		public void handleMessage(Message Setdata) 
		{
			pb_sendReport.dismiss();
			if(what==0) 
			{
				// On success, a dialog that cannot be cancelled forces the user through OK. That
				// clears the shared draft and closes the screen, so the next report starts empty.
				AlertDialog alert = new AlertDialog.Builder(s4_Send_Details.this).create();
				alert.setTitle("Report Received");
				alert.setMessage(getString(R.string.sentMessage));
				alert.setCancelable(false);
				alert.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						CommanClass._Desc ="";
						CommanClass._Location ="";
						CommanClass._selected =0;
						finish();
						}
				});
				alert.show();
				
			} else {
				// On failure the screen stays open with the user's input intact, so the user can
				// tap Send again.
				Toast.makeText(getApplicationContext(), Exception, Toast.LENGTH_LONG).show();
			}
			
		}
	};
	//========================== Message Sending Part Completed =========================================//
	
	
	//========================== Overriden Method Part Start =========================================//
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s4_send_details);
		
		// Root of external storage. It is prefixed to CommanClass._filename to find a video saved
		// by the recording screen.
		path = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		  //For Get Altitude Number
	    locationListener= new MyLocationListener();
      	// The listener must be registered before the last-known fix is read. The fix below only
      	// seeds Get_altitude, and later fixes overwrite it.
      	locationMangaer = (LocationManager) getSystemService(LOCATION_SERVICE);
     	// With minimum time and distance both 0, the listener gets every GPS fix. Its only lasting
     	// effect is to overwrite Get_altitude with the fix's altitude.
     	locationMangaer.requestLocationUpdates(LocationManager.GPS_PROVIDER,0,0,locationListener);
		 
		if(locationMangaer !=null){
			Log.i("LocationManegar", "Not Null");
			 // When the GPS provider has no cached fix, getLastKnownLocation returns null and
			 // Get_altitude stays null until the first live fix arrives.
			 location=locationMangaer.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		     if (location!=null) {
		    	Get_altitude=String.valueOf(location.getAltitude());
			    Log.i("Location Not null=>", ""+Get_altitude);
		      }
		}
		 
		
        // One progress dialog is reused for every send attempt. It cannot be cancelled, so it
        // stays up until the Handler dismisses it.
        pb_sendReport= new ProgressDialog(this);
		pb_sendReport.setTitle("Processing...");
		pb_sendReport.setMessage("Please wait.");
		pb_sendReport.setCancelable(false);
		pb_sendReport.setIndeterminate(true);
		
		rel_video=(RelativeLayout)findViewById(R.id.rel_video);
		videoView = (VideoView)findViewById(R.id.videoview);
		iv_photo_display=(ImageView)findViewById(R.id.iv_photo_display);
		et_message=(EditText)findViewById(R.id.et_message);
		et_loc_name=(EditText)findViewById(R.id.et_loc_name);
		btn_Send=(Button)findViewById(R.id.btn_send);
		btn_cancel=(Button)findViewById(R.id.btn_cancel);
		btn_add_new_photo=(Button)findViewById(R.id.btn_add_new_photo);
		btn_add_new_video=(Button)findViewById(R.id.btn_add_new_video);
		btn_clear_Desc=(Button)findViewById(R.id.btn_clear_desc);
		btn_clear_message=(Button)findViewById(R.id.btn_clear_message);
		txt_report_title=(Button)findViewById(R.id.txt_report_title);
		txt_Suspicious_Package=(Button)findViewById(R.id.txt_Suspicious_Package);
		txt_Suspicious_Person=(Button)findViewById(R.id.txt_Suspicious_Person);
		txt_Medical_Emergency=(Button)findViewById(R.id.txt_Medical_Emergency);
		txt_other=(Button)findViewById(R.id.txt_other);
		ly_main=(LinearLayout)findViewById(R.id.ly_main);
		
		
		//For Photo File To show Image
		if(CommanClass._id == 0){
			
			// _id 0 means a photo arrives from the camera screen in CommanClass._bitmap. It is
			// shown and sent rotated by 90 degrees.
			videoView.setVisibility(View.GONE);
			btn_add_new_photo.setVisibility(View.VISIBLE);
			iv_photo_display.setVisibility(View.VISIBLE);

			 Matrix matrix = new Matrix();
			 matrix.postRotate(90);
			 // The 90-degree matrix swaps width and height. For example, a 640x480 bitmap becomes
			 // 480x640. The rotated copy is what gets displayed and encoded.
			 resizedBitmap = Bitmap.createBitmap(CommanClass._bitmap, 0, 0,CommanClass._bitmap.getWidth(), CommanClass._bitmap.getHeight(), matrix, false);
			 iv_photo_display.setImageBitmap(resizedBitmap);
			 btn_add_new_photo.setBackgroundResource(R.drawable.new_photo);
			 
			 //For convert to base64
			 base64_img=encodeTobase64(resizedBitmap);
			 Video_image_format="jpg";
			 
		}else if(CommanClass._id == 1){
			 // _id 1 means a video saved by the recording screen, found at path +
			 // CommanClass._filename.
			 Video_image_format="mp4";
			 Log.e("filename",""+CommanClass._filename);
			 Log.e("path",""+path+CommanClass._filename);
			 
			 //For video on Video Player
		    	iv_photo_display.setVisibility(View.GONE);
		    	videoView.setVisibility(View.VISIBLE);
		    	
		    	// Before each draw, the VideoView is resized to the measured size of its container
		    	// and pinned to all four sides. Returning true lets the draw go ahead. The
		    	// listener stays registered, so this repeats on every frame.
		    	ViewTreeObserver vto = rel_video.getViewTreeObserver(); 
		    	vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						 	   int finalHeight = rel_video.getMeasuredHeight();
						       int finalWidth = rel_video.getMeasuredWidth();
						       RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
						       
						       layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
						       layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
						       layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
						       layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
						       
						   videoView.setLayoutParams(layoutParams);
						   return true;
					}
		    		
		    	});
		    	
		    	if(CommanClass._id == 2){
		    		videoView.setVideoPath(CommanClass._filename);
		    	}else{
		    		videoView.setVideoPath(path+CommanClass._filename);
		    	}

                // The MediaController gives the user play and seek controls for checking the
                // attached clip.
                videoView.setMediaController(new MediaController(this));
                videoView.requestFocus();
                videoView.start();
                videoView.stopPlayback();
                
                btn_add_new_video.setVisibility(View.VISIBLE);
				btn_add_new_video.setBackgroundResource(R.drawable.new_video);
		    	
		    	//For Convert to video from byte to base64
		    	bytebuffer = convertTobytearray(new File(path+CommanClass._filename));
		    	base64_img=encodeTobase64_video(bytebuffer);
		    
		    	Log.e("Get=>bytebuffer",""+base64_img);
		       
		}else if(CommanClass._id ==3){

			// No media attached. Unless one is picked from the gallery, base64_img stays "" and
			// Video_image_format stays null for the send.
			videoView.setVisibility(View.GONE);
			btn_add_new_photo.setVisibility(View.VISIBLE);
			btn_add_new_video.setVisibility(View.VISIBLE);
			iv_photo_display.setVisibility(View.VISIBLE);
			 iv_photo_display.setImageResource(R.drawable.nophoto);
		}else{

            Log.e("_id",""+CommanClass._id);
			// A video picked from the gallery (_id 2): _filename holds its content URI.
			base64_img=encodeTobase64_video(convertTobytearray(Uri.parse(CommanClass._filename)));
			Video_image_format="mp4";
			btn_add_new_video.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.VISIBLE);
			videoView.setVideoPath(CommanClass._filename);
            videoView.setMediaController(new MediaController(this));
            videoView.requestFocus();
            videoView.start();
            videoView.stopPlayback();
			btn_add_new_video.setVisibility(View.VISIBLE);
			btn_add_new_video.setBackgroundResource(R.drawable.new_video);
			
		}
		
		// Device model, ANDROID_ID, app version, account name and carrier are gathered once here
		// and sent with every attempt from this screen.
		Device_Name=Build.MODEL;
		Log.i("Device Name" ,""+Device_Name);
		Device_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
		Log.e("Device_id",""+Device_id);
		// Needs Device_id to be non-null and at least five characters long, or substring throws.
		// The five characters become the suffix of the report title.
		title_end=Device_id.substring(0,5);
		Log.e("title_end",""+title_end);
		
		// Time the screen opened, as 24-hour "yyyy-MM-dd HH:mm:ss", which is 19 characters. The
		// same string is used in the title and sent twice in the payload.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final Calendar cal = Calendar.getInstance();
		Date_Time=dateFormat.format(cal.getTime());
		Log.e("Date_Time => ",""+Date_Time);
		
		gps = new GPSTracker(this);
		// When no location is available, the opening position fields stay null and are sent as
		// null.
		if(gps.canGetLocation())
		{
			latitude=String.valueOf(gps.getLatitude());
			longitude=String.valueOf(gps.getLongitude());
			// Vertical accuracy is horizontal accuracy times 1.9, rounded to a whole number. For
			// example, 10 gives 19.0, which rounds to "19".
			hor_accuracy=String.valueOf(GPSTracker.hor_accurancy);
			// Altitude comes from the GPS listener's last value, not from GPSTracker, so it can be
			// null even when latitude and longitude are set.
			altitude=Get_altitude;
			ver_accuracy=String.valueOf(Math.round(GPSTracker.hor_accurancy *1.9));
		}
		
		try {
			// If this lookup fails, app_version stays null and is still sent.
			pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			app_version=pInfo.versionName;
			Log.i("app_version => ",""+app_version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	  //For Get Device_UserName
	  Pattern emailPattern = Patterns.EMAIL_ADDRESS; 
      // Every account is checked. Each one whose name matches the e-mail pattern overwrites
      // Device_UserName, so the last match wins. Only the text before "@" is kept.
      Account[] accounts = AccountManager.get(this).getAccounts();
        
      for (Account account : accounts) {
          if (emailPattern.matcher(account.name).matches()) {
        	Device_UserName = account.name;
        	Device_UserName=Device_UserName.split("@")[0];
        	
        	Log.i("Device_UserName => ",""+Device_UserName);
          }
      }
        
      //For Get Device_carrierName
      TelephonyManager manager =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
      // getNetworkOperatorName can be empty when the device is not registered on a network. The
      // value is sent as it is.
      Device_carrierName=manager.getNetworkOperatorName();
      Log.i("Device_carrierName",""+Device_carrierName);
		
      //For GET S4_userName
	  Username= S4_Setting.User_Name;
	  mobile_no=S4_Setting.Mobile_Number;
	  Log.i("S4_UserName",""+Username);
	  Log.i("s4_mobile_no",""+mobile_no);
		
		//For get Description
		if(CommanClass._Desc.length() != 0){
			et_message.setText(CommanClass._Desc);
		}
		//For get Location Name
		if(CommanClass._Location.length() != 0){
			et_loc_name.setText(CommanClass._Location);
		}
		
		//For get Incident type
		if(CommanClass._selected == 1){
			txt_Suspicious_Package.setBackgroundResource(R.drawable.suspackage_hover);
			IncidentType="Suspicious Package";
		}else if(CommanClass._selected == 2){
			txt_Suspicious_Person.setBackgroundResource(R.drawable.susperson_hover);
			IncidentType="Suspicious Person";
		}else if(CommanClass._selected == 3){
			txt_Medical_Emergency.setBackgroundResource(R.drawable.medicalemm_hover);
			IncidentType="Medical Emergency";
		}else if(CommanClass._selected == 4){
			txt_other.setBackgroundResource(R.drawable.other_hover);
			IncidentType="Other";
		}else if(CommanClass._selected == 0){
			IncidentType="Other";
		}
		
		// Clears the field and the shared draft together. Without the second step, the old text
		// would come back the next time the screen is rebuilt.
		btn_clear_Desc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				et_message.setText("");
				CommanClass._Desc ="";
			}
		});
		
		// Same pairing for the location-name field and its draft.
		btn_clear_message.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				et_loc_name.setText("");
				CommanClass._Location ="";
				
			}
		});
		
		//For photo Image To show Image
		btn_add_new_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Only non-empty text is copied into the draft, so an empty field leaves whatever
				// the draft already holds.
				if(et_message.getText().toString().length() != 0){
					CommanClass._Desc =et_message.getText().toString();
				}
			
				if(et_loc_name.getText().toString().length() != 0){
					CommanClass._Location =et_loc_name.getText().toString();
				}
				
				 // Send and Cancel are disabled while a media source is chosen, until the gallery
				 // returns. The camera and recording options replace this screen, and the draft
				 // saved just above lets the next screen start with it.
				 btn_Send.setEnabled(false);
				 btn_cancel.setEnabled(false);
				Get_Image_Data();
			}
		});
		
		//For Video play on Video Player
		btn_add_new_video.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Same draft save as for photos, because choosing the recording screen also closes
				// this one.
				if(et_message.getText().toString().length() != 0){
					CommanClass._Desc =et_message.getText().toString();
				}
			
				if(et_loc_name.getText().toString().length() != 0){
					CommanClass._Location =et_loc_name.getText().toString();
				}
				
				 btn_Send.setEnabled(false);
				 btn_cancel.setEnabled(false);
				Get_Video_Data();
			}
		});
		
		 // Each incident button sets its own "hover" background and resets the other three to
		 // "normal", so exactly one shows as selected. It also stores _selected, which restores
		 // the choice after a trip to another screen, and IncidentType, which is sent.
		 txt_Suspicious_Package.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txt_Suspicious_Package.setBackgroundResource(R.drawable.suspackage_hover);
				txt_Suspicious_Person.setBackgroundResource(R.drawable.susperson_normal);
				txt_Medical_Emergency.setBackgroundResource(R.drawable.medicalemm_normal);
				txt_other.setBackgroundResource(R.drawable.othernormal);
				
				Get_opt = txt_Suspicious_Package.getText().toString();
				CommanClass._selected = 1;
				IncidentType="Suspicious Package";
				
			}
		});
		
		 txt_Suspicious_Person.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txt_Suspicious_Person.setBackgroundResource(R.drawable.susperson_hover);
				txt_Suspicious_Package.setBackgroundResource(R.drawable.suspackage_normal);
				txt_Medical_Emergency.setBackgroundResource(R.drawable.medicalemm_normal);
				txt_other.setBackgroundResource(R.drawable.othernormal);
				
				Get_opt = txt_Suspicious_Person.getText().toString();
				CommanClass._selected = 2;
				IncidentType="Suspicious Person";
			}
		});
		
		 txt_Medical_Emergency.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txt_Medical_Emergency.setBackgroundResource(R.drawable.medicalemm_hover);
				txt_Suspicious_Person.setBackgroundResource(R.drawable.susperson_normal);
				txt_Suspicious_Package.setBackgroundResource(R.drawable.suspackage_normal);
				txt_other.setBackgroundResource(R.drawable.othernormal);
				
				Get_opt = txt_Medical_Emergency.getText().toString();
				CommanClass._selected = 3;
				IncidentType="Medical Emergency";
			}
		});
		 
		 txt_other.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				txt_other.setBackgroundResource(R.drawable.other_hover);
				txt_Medical_Emergency.setBackgroundResource(R.drawable.medicalemm_normal);
				txt_Suspicious_Person.setBackgroundResource(R.drawable.susperson_normal);
				txt_Suspicious_Package.setBackgroundResource(R.drawable.suspackage_normal);
				
				Get_opt = txt_other.getText().toString();
				CommanClass._selected = 4;
				IncidentType="Other";
			}
		});
		 
		//Keep the soft input hidden for the edittexts
		this.getWindow().setSoftInputMode(
				  WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		   
						
		btn_Send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Message and location name are read when Send is tapped, not when the screen
				// opened, so last-moment edits are included.
				message = et_message.getText().toString();
				loc_details=et_loc_name.getText().toString();
				
				// The title uses the opening time, not the send time. For a device id starting
				// "abcde", it reads "S4 Report " + Date_Time + "_abcde".
				S4_Title ="S4 Report "+Date_Time+"_"+title_end;
				Log.e("S4_Title",""+S4_Title);
				
				// Report_ and Last_ values are filled only when GPS is available. Otherwise they
				// keep what an earlier tap or Retry set, or stay null.
				if(gps.canGetLocation())
				{
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Calendar cal = Calendar.getInstance();
					
					Report_latitude=String.valueOf(gps.getLatitude());
					Report_longitude=String.valueOf(gps.getLongitude());
					Report_hor_accuracy=String.valueOf(GPSTracker.hor_accurancy);
					Report_altitude=Get_altitude;
					Report_Date_Time=dateFormat.format(cal.getTime());
					Report_ver_accuracy=String.valueOf(Math.round(GPSTracker.hor_accurancy *1.9));
					
			        
					// Last_ values are copied from the Report_ ones, so on a first-time send both
					// sets are identical. Retry later refreshes only Last_.
					Last_latitude=Report_latitude;
					Last_longitude=Report_longitude;
					Last_hor_accuracy=Report_hor_accuracy;
					Last_altitude=Get_altitude;
					Last_Date_Time=Report_Date_Time; 
					Last_ver_accuracy=Report_ver_accuracy;
				}
		        Log.i("Get_opt",""+Get_opt);
		        
				// The confirmation has only the continue button. Dismissing it any other way sends
				// nothing.
				final AlertDialog.Builder alertDialog = new AlertDialog.Builder(s4_Send_Details.this);
				alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
				alertDialog.setTitle(getString(R.string.Dialog_title));
				alertDialog.setMessage(getString(R.string.info_text_dialog)+"\n\n"+getString(R.string.info_Call));
			    alertDialog.setNegativeButton(getString(R.string.btn_continue), new DialogInterface.OnClickListener() {					
			    	public void onClick(DialogInterface dialog, int arg1) {
			                dialog.cancel();
			                // The network is checked before the worker starts. Without a
			                // connection, the retry dialog is shown instead.
			                if (isNetworkAvailable())
					  		{
					  			Send_Device_Info();
					  		}else{
					  			Try_Again_show();
					  		}
					  		 } }
					);
				 alertDialog.show();
		 }
	  });
		
	 // Cancel discards the draft so the next report starts empty, then closes the screen.
	 btn_cancel.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			CommanClass._Desc ="";
			CommanClass._Location ="";
			CommanClass._selected =0;
			finish();
		}
	});
	 
 }
	 //	========================================================================	//

	 //====================================================//
	    private void Get_Image_Data(){
	    	
	       // Offers two sources for the photo. Gallery returns here through onActivityResult.
	       // Camera opens S4_Take_Photo and closes this screen, so the draft must already be in
	       // CommanClass.
	       final AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(s4_Send_Details.this);
	            myAlertDialog.setTitle("Upload Pictures Option");
	            myAlertDialog.setMessage("How do you want to set your picture?");
	 
	         myAlertDialog.setPositiveButton("Gallery",
	            new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface arg0, int arg1) {
	            	   
	               pictureActionIntent = new Intent(Intent.ACTION_GET_CONTENT,null); 
				   pictureActionIntent.setType("image/*");
				   // Extra passed along with the pick request. The result handler reads the
				   // image's path through the returned URI, not through returned data.
				   pictureActionIntent.putExtra("return-data", true);
				   startActivityForResult(pictureActionIntent, GALLERY_PICTURE);
	            	   
	              }
	         });
	 
	            myAlertDialog.setNegativeButton("Camera",
	            new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface arg0, int arg1) {
	                  
	            	   
	            	   Intent intent = new Intent(s4_Send_Details.this, S4_Take_Photo.class);
	            	   startActivity(intent); 
	  				   finish();
	  				   
	               }
	            });
	    myAlertDialog.show();
	}
	 //=====================================================================================================================
 
	//Private method to get video
	 private void Get_Video_Data(){
	
	// Mirror of Get_Image_Data for video. Gallery returns under GALLERY_VIDEO. Recording opens
	// S4_videoRecording and closes this screen.
	final AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(s4_Send_Details.this);
	myAlertDialog.setTitle("Upload Video Option");
	myAlertDialog.setMessage("How do you want to set your Video?");
	
	myAlertDialog.setPositiveButton("Gallery",
	 new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface arg0, int arg1) {
	   
	  videoActionIntent = new Intent(Intent.ACTION_GET_CONTENT,null); 
	  videoActionIntent.setType("video/*");
	  videoActionIntent.putExtra("return-data", true);
	  startActivityForResult(videoActionIntent, GALLERY_VIDEO);	   
	   }
	});

	myAlertDialog.setNegativeButton("Video Recording",
	new DialogInterface.OnClickListener() {
	
		public void onClick(DialogInterface arg0, int arg1) {
		  

		Intent intent = new Intent(s4_Send_Details.this, S4_videoRecording.class);
		startActivity(intent); 
		finish();
		  
		}
	});
	myAlertDialog.show();
 }
			 

	//=====================================================================================================================
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Send and Cancel are re-enabled first, whatever the result, so neither stays locked after
		// the gallery returns.
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery returns to this screen, so Send and Cancel work again.
		btn_Send.setEnabled(true);
		btn_cancel.setEnabled(true);
		if (requestCode == GALLERY_PICTURE) 
		{
			if (resultCode == RESULT_OK) 
			{
				if (data != null) 
				{
					// The picked image's file path is read from the DATA column of the first row.
					// The image is decoded and then forced to 100x100 without keeping its aspect
					// ratio before replacing the shared bitmap and the photo that is sent. An image
					// that cannot be read leaves both as they were.
					Cursor cursor = getContentResolver().query(data.getData(), null, null,null, null);
					if (cursor != null) 
					{
						// Only the first row of the query is read. The content URI identifies a
						// single image.
						cursor.moveToFirst();
						int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						String fileSrc = cursor.getString(idx);
						cursor.close();
						bitmap = BitmapFactory.decodeFile(fileSrc);
						if (bitmap == null) 
						{
							Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
							return;
						}
						// Scaling to a fixed 100x100 also shrinks the upload. For example, a
						// 4000x3000 photo becomes 10,000 pixels before JPEG encoding.
						bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
						// Replacing the shared bitmap means onDestroy recycles this picked image,
						// not the camera photo.
						CommanClass._bitmap=bitmap;
						iv_photo_display.setImageBitmap(bitmap);
						base64_img=encodeTobase64(bitmap);
						// Setting the format here keeps it in step with base64_img, which now
						// holds a JPEG.
						Video_image_format="jpg";
					} else
					{
						new BitmapDrawable(getResources(), data.getData().getPath());
					}
				} else 
				{
					Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();

				}

			} else if (resultCode == RESULT_CANCELED) 
			{
				Toast.makeText(getApplicationContext(), "Cancelled",Toast.LENGTH_SHORT).show();

			}
			
			
		}else if (requestCode == GALLERY_VIDEO) {
			  // A picked video replaces any photo. _id becomes 2 and _filename becomes the content
			  // URI string, so a later rebuild of this screen loads it through the content
			  // resolver instead of from external storage.
			  if (resultCode == RESULT_OK && data != null) {
				iv_photo_display.setVisibility(View.GONE);
				videoView.setVisibility(View.VISIBLE);
				
				Log.e("URI",""+data.getData());
				CommanClass._id=2;
				CommanClass._filename=data.getData().toString();
				Log.e("CommanClass._filename ",""+path+" "+CommanClass._filename);
				// The bytes are read through the content resolver, because a content URI is not a
				// file path.
				base64_img=encodeTobase64_video(convertTobytearray(data.getData()));
				Video_image_format="mp4";
				
				videoView.setVideoPath(data.getData().toString());
				videoView.setMediaController(new MediaController(this));
                videoView.requestFocus();
                videoView.start();
                videoView.stopPlayback();

			  }
		 } else if (resultCode == RESULT_CANCELED) {
			Toast.makeText(getApplicationContext(), "Cancelled",Toast.LENGTH_SHORT).show();
		}
	}
	 //========================================================================	//
	  public void demoInfo()
	  {
	  }
	    /**
	     * Shown when there is no connection. Retry checks again. If a connection is there, it
	     * refreshes only the Last_ position fields and sends. If not, it opens this dialog again,
	     * so the loop ends only with a send or a cancel.
	     */
	    public void Try_Again_show() {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage("No Internet Connection Available ?");
		  	
		  	  alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
		        	  
		        	  if (isNetworkAvailable() ) {
		        		  // Report_ values stay from the Send tap. Only the Last_ set records
		        		  // where the device was when the retry succeeded.
		        		  if(gps.canGetLocation())
		  				{
		        			  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        			  Calendar cal = Calendar.getInstance();
		  					
		  					Last_latitude=String.valueOf(gps.getLatitude());
		  					Last_longitude=String.valueOf(gps.getLongitude());
		  					Last_hor_accuracy=String.valueOf(GPSTracker.hor_accurancy);
		  					Last_altitude=Get_altitude;
		  					Last_Date_Time=dateFormat.format(cal.getTime());
		  					Last_ver_accuracy=String.valueOf(Math.round(GPSTracker.hor_accurancy *1.9));
		  					
		  					Log.i("Last_latitude=alert => ",""+Last_latitude);
			  				Log.i("Last_longitude=alert => ",""+Last_longitude);
			  				Log.i("Last_hor_accuracy=alert => ",""+Last_hor_accuracy);
			  				Log.i("Last_altitude=alert => ",""+Last_altitude);
			  				Log.i("Last_Date_Time=alert => ",""+Last_Date_Time);
			  				Log.i("Last_ver_accuracy=alert => ",""+Last_ver_accuracy);
		  					
		  				}
		        		   
		  					Send_Device_Info();
		            	
		  			}else{
		  				Try_Again_show();
		  			}
		        	  dialog.cancel();
		          } 
		          });

			        	 
		        // This cancel closes the screen but leaves the CommanClass draft in place, unlike
		        // the Cancel button.
		        alertDialog.setNegativeButton("cancel",new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
			                dialog.cancel();
			                finish();
				          } }
				  );
		 alertDialog.show();
			
		}
	    
	    @Override
	    protected void onDestroy() {   
	    	// GPS updates are stopped here because the listener was registered in onCreate and
	    	// would otherwise keep running after the screen is gone.
	    	locationMangaer.removeUpdates(locationListener);
	    	
	    	// To recycle the Start
			        if (CommanClass._bitmap != null) 
			        {
			            // The shared bitmap is recycled but the reference stays set, so any screen
			            // that reads CommanClass._bitmap afterwards needs to load a fresh one
			            // first.
			            CommanClass._bitmap.recycle();
			            
			        }
			        
			        if (resizedBitmap != null) 
			        {
			            resizedBitmap.recycle();
			            
			        }
			        // immagex points at the last bitmap passed to encodeTobase64, which may be the
			        // same object as resizedBitmap or bitmap.
			        if (immagex != null) 
			        {
			            immagex.recycle();
			            
			        }
			        if (bitmap != null) 
			        {
			            bitmap.recycle();
			            
			        }
			        // These calls only ask the runtime to finalize and collect. Nothing here waits
			        // for memory to be freed.
			        System.runFinalization();
					Runtime.getRuntime().gc();
					System.gc();
			        
			// To recycle the Completed
					
					Log.i("S4_Send_details",  "Destroy");

					super.onDestroy();	
	    }
	    
//========================================================================	//
	  
	  public String encodeTobase64(Bitmap image)
		{   
			// Keeping a reference in immagex lets onDestroy recycle the bitmap that was encoded.
			immagex = image;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// JPEG at quality 100 favors image detail over payload size. The bytes are also kept
			// in the static imageBytes.
			immagex.compress(Bitmap.CompressFormat.JPEG, 100, baos);            
			imageBytes = baos.toByteArray();
			// Base64.DEFAULT inserts line breaks, so the result is several lines, not a single
			// line.
			return Base64.encodeToString(imageBytes,Base64.DEFAULT);
		}
	  
	// For Close Keyboard When Touch outside Edit text  
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) { 
	    // Focus is read before the event is dispatched. The check below only runs when an EditText
	    // had focus as the touch began.
	    View v = getCurrentFocus();
	    boolean ret = super.dispatchTouchEvent(event);
	    if (v instanceof EditText) {
	       View w = getCurrentFocus();
	       int scrcoords[] = new int[2];
	       w.getLocationOnScreen(scrcoords);
	       // Converts the raw screen point into the parent's coordinates. For example, with a view
	       // at screen x 100 and left 20, a touch at raw x 90 gives x = 10, which is less than 20
	       // and so lies outside.
	       float x = event.getRawX() + w.getLeft() - scrcoords[0];
	       float y = event.getRawY() + w.getTop() - scrcoords[1];
	        
	       // The keyboard is hidden only when the finger lifts outside the focused field. Touches
	       // inside it or still in progress leave the keyboard open.
	       if (event.getAction() == MotionEvent.ACTION_UP 
	         && (x < w.getLeft() || x >= w.getRight() 
	         || y < w.getTop() || y > w.getBottom()) ) { 

	        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	       imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);     
	       }
	    }
	    return ret;
	} 
	  
	/* ================================================================================================================ */
	//=====================Private class to get ATL Number=========================

	private class MyLocationListener implements LocationListener
	        {
	                public void onLocationChanged(Location loc)
	                {
	                        String longitude = "Longitude: " +loc.getLongitude();
	                        // Each fix overwrites Get_altitude. Send and Retry read it as the
	                        // altitude of the report and of the last position.
	                        Get_altitude=String.valueOf(loc.getAltitude());
	                        
	                        Log.i("Longitude", longitude);
	                        Log.i("altitude", ""+altitude);
	                        
	                        String latitude = "Latitude: " +loc.getLatitude();
	                        Log.v("Latitude", latitude); 
	                        
			                        
	                }
	 
	            public void onProviderDisabled(String provider)
	                {
	                }

	            public void onProviderEnabled(String provider)
	                {
	                }

	                public void onStatusChanged(String provider, int status, Bundle extras) {
			        }
	        }
	

	//===========================section for Send Event Occurred Information to Webservice Start====================================//


	public void Send_Device_Info() 
	{         
	    // The progress dialog is shown on the calling UI thread before the worker starts, so the
	    // user cannot tap anything while the request runs.
	    pb_sendReport.show();
	    new Thread() 
	    {
	        public void run()
	        {

	                // Reset to success for each attempt. Any exception below flips it to 1 before
	                // the result is posted.
	                what =0;

	                try
	                {
	                	
	                	// parameters for insert into table
	                	   String Responce =KshopCall.Insert_Data(app_version,Device_carrierName,Device_Name,base64_img,Video_image_format,"Feture",altitude,
	                       Date_Time,hor_accuracy,latitude,longitude,ver_accuracy,IncidentType,Last_altitude,Last_Date_Time,Last_hor_accuracy,Last_latitude,
	                       Last_longitude,Last_ver_accuracy,message,"1.0",Device_id,mobile_no,loc_details,Report_altitude,Date_Time,
	                       Report_hor_accuracy,Report_latitude,Report_longitude,Report_ver_accuracy,Username,S4_Title);

	                       Log.e("Get=>Responce",Responce);


	                }catch (IllegalArgumentException IA) {
	                	IA.printStackTrace();
	                	what=1;
	                	Exception=IA.getMessage();
	                	Log.e("Get=>IllegalArgumentException",""+Exception);
	    		    }catch (IllegalStateException IS) {
	                	IS.printStackTrace();
	                	what=1;
	                	Exception=IS.getMessage();
	                	Log.e("Get=>IllegalStateException",""+Exception);
	    		    }catch (Exception e) {
		                what=1;
		                e.printStackTrace();
		                Exception=e.getMessage();
		                Log.e("Get=>Exception",""+Exception);
	                }

	                
	                // The post happens after every outcome, so the progress dialog is always
	                // dismissed.
	                Send_Device_Info.sendMessage(Send_Device_Info.obtainMessage(what));
	        }
	    }.start();

	}

	//===========================section for Send Event Occurred Information to Webservice Completed====================================//


    private boolean isNetworkAvailable() {
	    // A connection counts only when there is an active network that reports itself connected.
	    // Airplane mode or no network makes this return false.
	    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
    
    //For convert video to upload byte data
    public byte[] readBytes() throws IOException {
    	
    	// Reads the recorded video at path + _filename in 1 KB chunks until the stream reports the
    	// end.
    	Log.e("Commanclass._Filename",""+path+CommanClass._filename);
         File file = new File(path+CommanClass._filename);
         FileInputStream fis=  new FileInputStream(file);  
         ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
         
         int bufferSize = 1024;
         byte[] buffer = new byte[bufferSize];
     
         int len = 0;
         while ((len = fis.read(buffer)) != -1) {
             byteBuffer.write(buffer, 0, len);
         }
         Log.e("byteBuffer",""+byteBuffer);
         
         return byteBuffer.toByteArray();
 }


    /**
     * Reads a file into an array sized to its length. Directories and files longer than
     * Integer.MAX_VALUE are rejected before anything is read.
     */
    private static byte[] convertToByteArray(File file) {
        if (file.isDirectory()) {
            throw new RuntimeException("Unsupported operation, file " + file.getAbsolutePath() + " is a directory");
        }
        if(file.length() > Integer.MAX_VALUE ){
            throw new RuntimeException("Unsupported operation, file " + file.getAbsolutePath() + " is too big");    
        }
        RuntimeException pending = null;
        FileInputStream inputStream = null;
        byte[] buffer = new byte[(int) file.length()];
        try {
            inputStream = new FileInputStream(file);
            // One read call fills the buffer starting at offset 0.
            inputStream.read(buffer);
        } catch (Exception e) {
            pending = new RuntimeException("Exception occured on reading file " + file.getAbsolutePath(), e);
            Log.e("Exception",""+e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.e("Exception",""+e.getMessage());
                    if (pending == null) {
                        // A close failure is reported only when the read itself succeeded, so the
                        // first error is the one that is thrown.
                        pending = new RuntimeException("Exception occured on closing file" + file.getAbsolutePath(), e);
                    }
                }
            }
            if (pending != null) {
                throw new RuntimeException(pending);
            }
        }
		return buffer;
}
    
    /**
     * Reads a whole file into memory in 1 KB chunks. Any missing file or read error is logged and
     * null is returned, because videoBytes is only assigned after the loop ends.
     */
    public static byte[] convertTobytearray(File file) {
    	
    	 ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	 byte[] videoBytes=null;
         try {

             // Path of the external video file 
             // retrieved after recording
             FileInputStream fis = new FileInputStream(file);
             byte[] buf = new byte[1024];    
             int n;
             while (-1 != (n = fis.read(buf)))
             baos.write(buf, 0, n);
             fis.close();

      
      videoBytes = baos.toByteArray();
      Log.e("byte-array",""+videoBytes);
        
         }catch(FileNotFoundException e){
        	 e.printStackTrace();
        	 Log.e("FileNotFoundException",""+e.getMessage());
        	 
         }catch(IOException e){
        	 e.printStackTrace();
        	 Log.e("IOException",""+e.getMessage());
         }
         Log.e("byte-array=>out",""+videoBytes);
         return videoBytes;
         
		
}
  
    // Reads a video picked from the gallery through its content URI. A failure is only logged and
    // gives the bytes read so far.
    public byte[] convertTobytearray(Uri uri) {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	try {
    		InputStream in = getContentResolver().openInputStream(uri);
    		// Copies the stream in 1 KB chunks until read returns -1.
    		byte[] buf = new byte[1024];
    		int n;
    		while (-1 != (n = in.read(buf)))
    			baos.write(buf, 0, n);
    		in.close();
    	} catch (IOException e) {
    		Log.e("IOException",""+e.getMessage());
    	}
    	return baos.toByteArray();
    }

  public String encodeTobase64_video(byte[] video_byte){
	  
	  // The encoded string is also kept in videoEncoded. Base64.DEFAULT inserts line breaks, as it
	  // does for photos.
	  videoEncoded = Base64.encodeToString(video_byte,Base64.DEFAULT);  
	  return videoEncoded;
	  
  }

}
