/*
 * Shows a title and a body taken from string resources, and hands on to S4_Home when Continue is
 * pressed.
 */
package com.infosys.mta4s;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Information screen shown on every launch after the agreement. Continue opens S4_Home with the
 * extras this screen was given, so that S4_Home shows its location prompt.
 */
public class Inforation extends Activity
{
	TextView infoText;
	Button btnContinue;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_demo);

		infoText	=(TextView)findViewById(R.id.infoText);
		btnContinue	=(Button)findViewById(R.id.btnContinue);
		// The title and body are joined by a blank line.
		infoText.setText(getString(R.string.info_title)+"\n\n"+getString(R.string.info_text));

		btnContinue.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Inforation.this, S4_Home.class);
				// Extras are copied only when present. A bare intent gives S4_Home no extras, and
				// HomeTest shows that S4_Home then shows no prompt.
				if(getIntent().getExtras() != null)
				{
					intent.putExtras(getIntent().getExtras());
				}
				startActivity(intent);
				// Finishing removes this screen, so Back from S4_Home does not return to it.
				finish();
			}
		});
	}
}
