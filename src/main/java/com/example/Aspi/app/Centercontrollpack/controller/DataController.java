/*
 * Sends a main intent in the home category, which brings up the launcher.
 */
package com.example.Aspi.app.Centercontrollpack.controller;

import android.content.Context;
import android.content.Intent;

/**
 * Runs the "Home" gesture action (1030): brings up the home screen.
 */
public class DataController {

    public Context context;

    public DataController(Context context) {
        this.context = context;
    }

    public void toggle() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets startActivity work when context is not an activity, for example a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
