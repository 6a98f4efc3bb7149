/*
 * Sets an activity's pending transition to slide_in for the entering screen and notrans_activity
 * for the leaving one.
 */
package com.example.Aspi.app.Centercontrollpack.transition;

import android.app.Activity;

import com.brain.controlcenterios.R;

public class ActivityTransition {
	
	public static void applyTransition(Activity activity) {
		activity.overridePendingTransition(R.anim.slide_in, R.anim.notrans_activity);
	}
}
