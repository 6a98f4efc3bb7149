/*
 * Opens the system airplane mode settings screen and reads whether airplane mode is on, both
 * through the context passed in at construction.
 */
package com.example.Aspi.app.Centercontrollpack.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.example.Aspi.app.Centercontrollpack.util.ToastUtils;

public class AirplaneModeController {
	
	public Context context;
	
	public AirplaneModeController(Context context) {
		this.context = context;
	}
	
	public void openAirplaneSettings() {
		try {
		    Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
		    // NEW_TASK lets the screen start from a context that is not an activity, such as a
		    // service.
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    context.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
		    // Devices without this settings screen get a short toast instead of an uncaught
		    // exception.
		    ToastUtils.showToast(context, "This device is not supported!", Toast.LENGTH_SHORT);
		}
	}

	public boolean isAirplaneModeOn() {
		// A missing setting falls back to 0 and reads as off; any nonzero value counts as on.
		return Settings.System.getInt(context.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}
}
