/*
 * Shows an agreement screen whose single button opens S4_Agree and finishes this activity, so
 * pressing back from S4_Agree does not return here.
 */
package com.infosys.mta4s;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class S4_User_Agree extends Activity
{
	Button btn_user_agree;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s4_user_agree);
		
		btn_user_agree=(Button)findViewById(R.id.btn_agree);
		
		btn_user_agree.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent mainIntent = new Intent(S4_User_Agree.this,S4_Agree.class);
	                startActivity(mainIntent);
	 
	                // close this activity
	                finish();
			}
		});
		
	}
}
