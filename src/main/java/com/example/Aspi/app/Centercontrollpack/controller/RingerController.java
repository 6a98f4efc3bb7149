/*
 * Reads the ringer mode and switches it between silent and normal through AudioManager.
 * toggleSilent picks silent from any other mode, including vibrate.
 */
package com.example.Aspi.app.Centercontrollpack.controller;

import android.content.Context;
import android.media.AudioManager;

public class RingerController {

	public AudioManager audioManager;
	
	public RingerController(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}


	public boolean isSilent() {
		return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
	}
	
	public void toggleSilent() {
		if (!this.isSilent()) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		} else {
			// Leaving silent always sets normal, even when the ringer was on vibrate before it
			// went silent.
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}
	}
}
