/*
 * Opens the system location settings screen and reports whether the GPS provider is enabled, as 1
 * or 0. It uses the context and the location manager taken at construction.
 */
package com.example.Aspi.app.Centercontrollpack.controller;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class LocationController {
	public Context context;
	public LocationManager locationManager;

	public LocationController(Context context) {
		this.context = context;
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void openLocationSettings() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK lets the screen start from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public int isGpsEnabled() {
		// The result is an int, 1 for enabled and 0 otherwise, not a boolean.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1
				: 0;
	}
}
