package com.example.Aspi.app.Centercontrollpack.controller;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class BluetoothController {

	public Context context;
	public BluetoothAdapter adapter;
	
	public BluetoothController(Context context) {
		this.context = context;
		adapter = BluetoothAdapter.getDefaultAdapter();
	}
	
	/**
	 * 0 disables and any other value enables; the adapter is looked up again in case none was
	 * found at construction, and a device without one is left as it is.
	 */
	public void setEnabled(int enabled) {
		if (adapter == null) {
			adapter = BluetoothAdapter.getDefaultAdapter();
		}
		if (enabled == 0) {
			try {
				adapter.disable();
			} catch(NullPointerException e) {
				e.printStackTrace();
			}
		} else {
			try {
				adapter.enable();
			} catch(NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns 1 or 0, not a boolean; a device without an adapter reads as 0.
	 */
	public int isEnabled() {
		try {
			return adapter.isEnabled() ? 1 : 0;
		} catch (NullPointerException e) {
			return 0;
		}
	}
	
	public void openBluetoothSettings() {
		Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
