/*
 * Lets the user view and edit a stored name and phone number, saving them together with the device
 * id read from TelephonyManager. onCreate opens the database through DataBaseHelper, fills the two
 * fields from the rows of getData, and keeps that cursor open until onDestroy. On submit, the
 * cursor's row count decides between UpdateData and InsertData. A result of 1 opens S4_Home and
 * finishes; any other result shows a toast. A tap outside the focused text field hides the
 * keyboard.
 */
package com.infosys.mta4s;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.infosys.database.DataBaseHelper;

import java.io.IOException;

public class S4_Setting extends Activity
{
	TextView txt_name,txt_number;
	EditText et_name,et_number;
	Button btn_Submit;
	DataBaseHelper dataBaseHelper;
	/**
	 * Static fields, overwritten with the field contents on every submit, so they hold the last
	 * submitted values.
	 */
	public static String User_Name;
    public static String Mobile_Number;
    /**
     * Cursor from getData, opened once in onCreate and closed in onDestroy; its count at submit
     * time picks update or insert.
     */
    Cursor c;
    /**
     * Extras of the launching intent, or null when it had none; onBackPressed branches on this.
     */
    Bundle bundle;
    Typeface Font_Hel;
    /**
     * Result code from UpdateData or InsertData; only 1 is treated as success.
     */
    int Msg;
    String Device_Id;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	 {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s4_setting);
		
		 TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
		 Device_Id=telephonyManager.getDeviceId();
	
		 
		txt_name	=(TextView)findViewById(R.id.txt_name);
		txt_number	=(TextView)findViewById(R.id.txt_number);
		et_name	=(EditText)findViewById(R.id.et_name);
		et_number	=(EditText)findViewById(R.id.et_number);
		btn_Submit	=(Button)findViewById(R.id.btn_submit);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		 bundle = getIntent().getExtras();
		 
		dataBaseHelper 	= new DataBaseHelper(S4_Setting.this);
		try 
		{
			// A failure here is only printed, and getData still runs afterwards.
			dataBaseHelper.createDataBase();
			
		} catch (IOException e1) 
		{
			e1.printStackTrace();
		}
		c = dataBaseHelper.getData();
		// Every row overwrites the fields, so with several rows the last row's values remain; a
		// stored single space counts as empty and shows the "(Optional)" hint instead.
		if(c.moveToFirst())
		{
			do
			{
				String UserName=c.getString(c.getColumnIndex("USERNAME"));
				String PhoneNumber=c.getString(c.getColumnIndex("PHONENUMBER"));
				if(UserName.equalsIgnoreCase(" "))
				{
					et_name.setHint("(Optional)");
				}else
				{
					et_name.setText(UserName);
				}
				if(PhoneNumber.equalsIgnoreCase(" "))
				{
					et_number.setHint("(Optional)");
				}else
				{
					et_number.setText(PhoneNumber);
				}
		
				
		}while(c.moveToNext());
		
			
		}
		
		btn_Submit.setOnClickListener(new View.OnClickListener() 
		{
		
			@Override
			public void onClick(View v) 
			{
				
				User_Name=	et_name.getText().toString();
				Mobile_Number=et_number.getText().toString();
				String Loc_service="";
				if(User_Name.length()==0)
				{
					User_Name="";
				}
				
				// Any row present when the screen opened means update, otherwise insert; the
				// location service value is always sent as an empty string.
				if(c.getCount()>0)
				{
					Msg=dataBaseHelper.UpdateData(Mobile_Number, User_Name,Device_Id,Loc_service);
					
				}else
				{
					Msg = dataBaseHelper.InsertData(Mobile_Number,User_Name ,Device_Id,Loc_service);
				}
				
				
				if(Msg==1)
				{
					Intent intent		= new Intent(S4_Setting.this,S4_Home.class);
					startActivity(intent);
					
					dataBaseHelper.close();
					finish();
					
				}else
				{
					Toast.makeText(getApplicationContext(), "Insert Fail", Toast.LENGTH_LONG).show();
				}
		
				
			}
		});
	}
	@Override
	public void onBackPressed() 
	{
		// When the screen was opened with extras, back only finishes; otherwise S4_Home is started
		// first.
		if(bundle!=null)
		{
			finish();
		}else
		{
		
			Intent intent=new Intent(S4_Setting.this,S4_Home.class);
			startActivity(intent);
			finish();
		}
	
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() 
	{
		c.close();
		dataBaseHelper.close();
		System.runFinalization();
	    Runtime.getRuntime().gc();
	    System.gc();
		Log.i("S4_Setting", "Destroy");
		
		super.onDestroy();
	}
  
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
	    // Focus is read before dispatch, because handling the touch can move focus to another
	    // view.
	    View v = getCurrentFocus();
	    boolean ret = super.dispatchTouchEvent(ev);

	    if (v instanceof EditText) 
	    {
	        View w = getCurrentFocus();
	        int scrcoords[] = new int[2];
	        w.getLocationOnScreen(scrcoords);
	        // Converts the raw screen touch into the focused view's parent coordinates: a view
	        // with left 20 drawn at screen x 100, touched at raw x 150, gives x = 150 + 20 - 100 =
	        // 70, then compared with its left and right.
	        float x = ev.getRawX() + w.getLeft() - scrcoords[0];
	        float y = ev.getRawY() + w.getTop() - scrcoords[1];

	        // The keyboard is hidden only when the finger lifts outside the focused field's
	        // bounds.
	        if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) { 
	            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
	        }
	    }
	    return ret;
	}
}
