/*
 * Decides on each call whether to show a rating prompt, keeping its state in the private
 * "apprater" preferences: a launch counter, the first-launch time and a flag that stops all later
 * prompts. From the third call onward it builds a dialog in code with three buttons. Rate opens
 * the store page and sets the flag, remind me later only closes the dialog, and no thanks sets the
 * flag.
 */
package com.dralatro.fastvideomp3converter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater
{
	public static void maybeShowRateDialog(final Context context)
	{
		SharedPreferences appStatePreferences = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Once the rate or refuse button has committed the flag, the method returns here before
		// touching the counter, so the count stops growing.
		if (appStatePreferences.getBoolean("dontshowagain", false)) { return ; }

		SharedPreferences.Editor editor   =   appStatePreferences.edit();

		// Increment launch counter
		long launch_count   =   appStatePreferences.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch   =   appStatePreferences.getLong("date_firstlaunch", 0);
		// 0 is the value read when nothing is stored, so the first call records the current time
		// and every later call keeps it.
		if (date_firstLaunch == 0)
		{
			date_firstLaunch   =   System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Show once the app has been launched at least 3 times
		if (launch_count >= 3)
		{
			// The offset is zero, so this holds whenever the clock is at or past the stored first
			// launch, and the launch count alone decides.
			if (System.currentTimeMillis() >= date_firstLaunch + 0)
			{
				final Dialog dialog   =   new Dialog(context);
				dialog.setTitle("Rate Fast Video MP3 Converter");

				LinearLayout ll   =   new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);

				TextView tv   =   new TextView(context);
				tv.setText("If you enjoy using Fast Video MP3 Converter, please take a moment to rate it. Thanks for your support!");
				tv.setWidth(240);
				tv.setPadding(4, 0, 4, 10);
				ll.addView(tv);

				Button b1   =   new Button(context);
				b1.setText("Rate Fast Video MP3 Converter");
				b1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) 
					{
						try
						{
							// If no activity handles the store URI, startActivity throws, the
							// catch prints it, the flag stays unset and the dialog stays open.
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dralatro.fastvideomp3converter")));

							if (editor != null) {
								// The button writes through the same editor as the counter, and
								// this commit persists the flag even though the outer commit has
								// already run.
								editor.putBoolean("dontshowagain", true);
								editor.commit();
							}

							dialog.dismiss();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});        
				ll.addView(b1);

				Button b2   =   new Button(context);
				b2.setText("Remind me later");
				b2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) 
					{
						dialog.dismiss();
					}
				});
				ll.addView(b2);

				Button b3   =   new Button(context);
				b3.setText("No, thanks");
				b3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) 
					{
						try
						{
							if (editor != null) {
								editor.putBoolean("dontshowagain", true);
								editor.commit();
							}
							dialog.dismiss();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				ll.addView(b3);

				dialog.setContentView(ll);
				dialog.show();    
			}
		}
		// This commit runs right after show(), before any button is pressed, so the new count and
		// first-launch time are saved whether or not the dialog appears.
		editor.commit();
	}
}
