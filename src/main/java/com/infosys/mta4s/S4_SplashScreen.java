package com.infosys.mta4s;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

/**
 * Shows the splash layout for SPLASH_DISPLAY_LENGHT milliseconds, then routes the user based on a
 * stored preference.
 */
public class S4_SplashScreen extends Activity
{
	private final int SPLASH_DISPLAY_LENGHT = 500;
	
	public static SharedPreferences pref;
	public static SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s4__splash_screen);
		
		
		pref =  getApplicationContext().getSharedPreferences("MyPref",  MODE_PRIVATE);
        editor = pref.edit();
        // A missing "key_name" and an empty stored value are treated the same way; both lead to
        // S4_Agree.
        String _id = pref.getString("key_name", "");
        Log.i("id", "==>"+_id);

		if(_id != null && !_id.equals(""))
		{
			Log.e("Spusername != null", "-->"+_id);
			new Handler().postDelayed(new Runnable() {
				 
	            /*
	             * Showing splash screen with a timer. This will be useful when you
	             * want to show case your app logo / company
	             */
	 
	            @Override
	            public void run() 
	            {
	                // This method will be executed once the timer is over
	                // Start your app main activity
	                Intent mainIntent = new Intent(S4_SplashScreen.this, Inforation.class);
	                // The "home" extra set to 1 is passed to Inforation. The splash finishes in
	                // both branches, so Back never returns to it.
	                mainIntent.putExtra("home", 1);
	                startActivity(mainIntent);
	 
	                // close this activity
	                finish();
	            }
        }, SPLASH_DISPLAY_LENGHT);
			
		}else
		{
			Log.e("Spusername == null", "-->"+_id);
			new Handler().postDelayed(new Runnable() {
				 
	            /*
	             * Showing splash screen with a timer. This will be useful when you
	             * want to show case your app logo / company
	             */
	 
	            @Override
	            public void run() 
	            {
	                // This method will be executed once the timer is over
	                // Start your app main activity
	                Intent mainIntent = new Intent(S4_SplashScreen.this,S4_Agree.class);
	                startActivity(mainIntent);
	 
	                // close this activity
	                finish();
	            }
	        }, SPLASH_DISPLAY_LENGHT);
		}
		
		
		 
	}

}
