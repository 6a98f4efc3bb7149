/*
 * Shows every launcher activity on the device in a grid, and stores the tapped app into one saved
 * control item. onCreate loads the saved actions from SmartApplication, binds the adapter to the
 * apps list and starts LoadAppsTask. That task queries the PackageManager off the main thread and
 * hands each app to onProgressUpdate, which appends it to apps on the UI thread. A tap writes the
 * chosen app into the item at the "index_click" position, saves the list, updates the service data
 * and closes the screen.
 */
package com.example.Aspi.app.Centercontrollpack.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.SmartApplication;
import com.example.Aspi.app.Centercontrollpack.adapter.ButtonListAdapter;
import com.example.Aspi.app.Centercontrollpack.model.ControlItem;
import com.example.Aspi.app.Centercontrollpack.model.ParcelItem;
import com.example.Aspi.app.Centercontrollpack.util.AppSettingsUtils;
import com.example.Aspi.app.Commons.BaseActivity;

import java.util.ArrayList;

public class AllAppActivity_CCI extends BaseActivity {
    /**
     * Backs the adapter and is appended to only in onProgressUpdate, so grid positions match
     * indices here for the click handler.
     */
    public ArrayList<ParcelItem> apps = new ArrayList<>();
    public GridView gridView;
    public ButtonListAdapter adapter;
    public SmartApplication app;
    /**
     * Replaced in onCreate by the application's selected actions; edits to it are persisted
     * through saveActions.
     */
    public ArrayList<ControlItem> targetItems = new ArrayList<>();
    public RelativeLayout loadingContainer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_app_cci);

        app = (SmartApplication)getApplicationContext();
        app.loadActions();
        targetItems = app.getSelectedActions();
        loadingContainer = findViewById(R.id.loading_container);

        String title = getIntent().getStringExtra("all_app_title");
        // Position in targetItems that the chosen app replaces; -1 when the extra is absent.
        final int clickIndex = getIntent().getIntExtra("index_click", -1);

        if (title != null){
            TextView titleTextView = findViewById(R.id.tv_app_title);
            titleTextView.setText("Choose "+ title + " app");
        }

        gridView = findViewById(R.id.app_app_gv_icon);
        // The adapter shares the apps list itself, so later additions appear after
        // notifyDataSetChanged.
        adapter = new ButtonListAdapter(this, R.layout.custom_action_layout_cci, apps);
        gridView.setAdapter(adapter);
        new LoadAppsTask().execute();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // An index past the end closes the screen without saving; e.g. index 5 with 5
                // items.
                if (targetItems.size() <= clickIndex){
                    finish();
                } else {
                    // The tag receives the package name (summary) and the subtitle the activity
                    // class name (name).
                    targetItems.get(clickIndex).setTag(apps.get(position).getSummary());
                    targetItems.get(clickIndex).setSubtitle(apps.get(position).getName());
                    app.saveActions(targetItems);
                    // Runs after saveActions, so the update sees the list as just saved.
                    AppSettingsUtils.updateServiceData(AllAppActivity_CCI.this);
                    finish();
                }
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    public  class LoadAppsTask extends AsyncTask<Void, ParcelItem, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {

            ParcelItem p;
            PackageManager pm = getApplicationContext().getPackageManager();
            ArrayList<ResolveInfo> availableActivities = new ArrayList<>();
            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            final PackageManager packageManager = getApplicationContext().getPackageManager();
            availableActivities = (ArrayList<ResolveInfo>) packageManager.queryIntentActivities(i, 0);

            for (ResolveInfo ri : availableActivities){
                p = new ParcelItem();
                p.setTitle(ri.loadLabel(pm).toString());
                p.setIcon(ri.loadIcon(pm));
                p.setSummary(ri.activityInfo.packageName);
                p.setName(ri.activityInfo.name);
                // One progress update per app, so the grid grows row by row on the UI thread
                // instead of all at once at the end. The app joins the list there too.
                publishProgress(p);
            }
            return null;
        }

        @Override
        public void onProgressUpdate(ParcelItem... values) {
            super.onProgressUpdate(values);
            apps.add(values[0]);
            // Called once per published app, refreshing the grid each time.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Hidden only after every app has been published.
            loadingContainer.setVisibility(View.GONE);
        }

    }
}
