/*
 * Opens the system share chooser with the text passed to displayShareBox, under a fixed subject.
 * intialize must come first and be given an Activity, because the stored context is cast to
 * Activity when the chooser starts.
 */
package com.jalrilor.functions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Share
{
	Context ctx;
	String shareText;

	public void intialize(Context _ctx)
	{
		ctx = _ctx;
	}//end initialise
	
	public void displayShareBox(String text)
	{
		shareText = text;
		
		new Thread(new Runnable() {
			public void run() {
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = shareText;
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Vapor Trail");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				((Activity)ctx).startActivity(Intent.createChooser(sharingIntent, "Share via"));
			}

		}).start();
		
	}
	
	/**
	 * After this, intialize must be called again before sharing.
	 */
	public void emptyVariables()
	{
		ctx = null;
	}

}//end class
