/*
 * Lets the user pick a music app from the apps that have a media button receiver.
 * LoadReceiversTask queries the ACTION_MEDIA_BUTTON receivers in the background. It then sorts
 * them by label, copies them into appList for the adapter and marks the one whose package matches
 * the saved choice. Tapping a row stores its label, package and receiver class name in
 * AppPreferences and closes the screen.
 */
package com.example.Aspi.app.Centercontrollpack.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.example.Aspi.app.Centercontrollpack.SmartApplication;
import com.example.Aspi.app.Centercontrollpack.adapter.CheckableButtonAdapter;
import com.example.Aspi.app.Centercontrollpack.model.ParcelItem;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Commons.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MusicAppActivity_CCI extends BaseActivity {

    public CheckableButtonAdapter adapter;
    public ListView listView;
    /**
     * Backs the list view and is filled only in onPostExecute, so its positions match the sorted
     * recieverList.
     */
    public ArrayList<ParcelItem> appList = new ArrayList<>();
    /**
     * Scratch list filled in the background. onPreExecute clears it so that a new run starts
     * empty.
     */
    public ArrayList<ParcelItem> recieverList = new ArrayList<>();

    public SmartApplication application;

    public String selectedPackage;
    public RelativeLayout loadingView;

    public ImageView backButton;


    @Override
    public void onBackPressed() {
        BackPressAdHelper.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_app_cci);

        AdsHelper.showAdWithCallback(MusicAppActivity_CCI.this, false);

        application = (SmartApplication) getApplicationContext();
        application.loadActions();
        loadingView = findViewById(R.id.loading_container);


        listView = findViewById(R.id.app_app_gv_icon);
        backButton = findViewById(R.id.imgback);
        adapter = new CheckableButtonAdapter(this, R.layout.custom_music_app_layout_cci, appList);
        listView.setAdapter(adapter);
        new LoadReceiversTask().execute();


        AppPreferences.getInstance(this).getString("music_app_name", "");
        // Read after the task is started but before it is used. onPostExecute runs on the main
        // thread, so it cannot run until onCreate has returned.
        selectedPackage = AppPreferences.getInstance(this).getString("music_app_package", "");
        AppPreferences.getInstance(this).getString("music_app_activity", "");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Summary holds the package name and Name holds the receiver class name, as set in
                // doInBackground, so "music_app_activity" stores the receiver's class name.
                AppPreferences.getInstance(MusicAppActivity_CCI.this).putString("music_app_name", appList.get(position).getTitle());
                AppPreferences.getInstance(MusicAppActivity_CCI.this).putString("music_app_package", appList.get(position).getSummary());
                AppPreferences.getInstance(MusicAppActivity_CCI.this).putString("music_app_activity", appList.get(position).getName());
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    public class LoadReceiversTask extends AsyncTask<Void, Void, Void> {

        LoadReceiversTask() {
        }

        @Override
        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            recieverList.clear();
        }


        @Override
        public Void doInBackground(Void... voids) {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            ArrayList<ResolveInfo> resolveInfoList = new ArrayList<>();

            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            resolveInfoList = (ArrayList<ResolveInfo>) getApplicationContext().getPackageManager().
                    queryBroadcastReceivers(intent, 0);

            for (ResolveInfo info : resolveInfoList) {
                ParcelItem item = new ParcelItem();
                item.setTitle(info.loadLabel(packageManager).toString());
                item.setIcon(info.loadIcon(packageManager));
                item.setSummary(info.activityInfo.packageName);
                item.setName(info.activityInfo.name);

                recieverList.add(item);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Collections.sort(recieverList, new AppNameComparator());


            // i indexes the sorted recieverList, which is appended to appList in the same order,
            // so i is also the adapter position. If several receivers share the saved package,
            // each call overrides the last and the final one stays marked.
            for (int i = 0; i < recieverList.size(); i++) {
                ParcelItem item = recieverList.get(i);
                appList.add(item);
                if (selectedPackage.equals(item.getSummary())) {
                    adapter.setSelectedPosition(i);
                }
            }
            adapter.notifyDataSetChanged();
            loadingView.setVisibility(View.GONE);

        }
    }


    class AppNameComparator implements Comparator<ParcelItem> {

        @Override
        public int compare(ParcelItem d1, ParcelItem d2) {
            // Uses case-sensitive String.compareTo, so upper-case labels sort before lower-case
            // ones, for example "Zune" before "apple".
            return d1.getTitle().compareTo(d2.getTitle());
        }
    }


}
