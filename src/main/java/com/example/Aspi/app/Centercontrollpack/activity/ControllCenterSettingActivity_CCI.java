/*
 * Lets the user choose which shortcuts appear in the control center and in what order, and saves
 * that choice through SmartApplication. onCreate loads the saved enabled list. LoadAppsTask then
 * collects launchable apps and default shortcuts that are not already enabled into availableApps.
 * Both lists are flattened into displayList with one null marker between them, and the adapter and
 * drag helper work on that list. Taps go through onItemClick and moveItem to cross the marker.
 * saveAndRefresh then rebuilds enabledApps from the display order, saves it and updates the
 * service.
 */
package com.example.Aspi.app.Centercontrollpack.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.example.Aspi.app.Centercontrollpack.SmartApplication;
import com.example.Aspi.app.Centercontrollpack.adapter.ControlItemAdapter;
import com.example.Aspi.app.Centercontrollpack.model.ControlItem;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.prefs.ShortcutRegistry;
import com.example.Aspi.app.Centercontrollpack.screenrecording.MainSettingActivityv;
import com.example.Aspi.app.Centercontrollpack.touch.DragStartListener;
import com.example.Aspi.app.Centercontrollpack.touch.ItemTouchCallback;
import com.example.Aspi.app.Centercontrollpack.util.AppSettingsUtils;
import com.example.Aspi.app.Commons.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ControllCenterSettingActivity_CCI extends BaseActivity implements DragStartListener {

    public RecyclerView recyclerView;

    public ControlItemAdapter adapter;
    public ItemTouchHelper itemTouchHelper;
    public SmartApplication application;


    public RelativeLayout loadingView;

    /**
     * Shortcuts that are not enabled. They are sorted with AppOrderComparator after loading and
     * after each disable, so they show below the marker in that order.
     */
    public ArrayList<ControlItem> availableApps = new ArrayList<>();
    public ArrayList<ControlItem> enabledApps;
    /**
     * Holds the enabled items, then one null marker, then the available items. With 5 enabled,
     * indices 0-4 are enabled, 5 is the marker and 6 onward are available; moveItem and
     * buildEnabledList both rely on this layout.
     */
    public ArrayList<ControlItem> displayList = new ArrayList<>();
    public ImageView backButton;


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Hands the row to the ItemTouchHelper built in onCreate so the user can drag it to a new
        // place in displayList.
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Position indexes displayList, so a tap on the marker row returns early. Type 1032 items also
     * need the screen recording setup flag, and a dialog is shown first if it is unset.
     */
    public void onItemClick(final int position) {
        final ControlItem item = displayList.get(position);
        if (item == null) {
            return;
        }
        if (item.getType() == 1032) {
            boolean isSettingDone = AppPreferences.getInstance(this).getBoolean("setup_screen_record", false);
            if (isSettingDone) {
                moveItem(item, position);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.str_screen_recording_setup));
                builder.setMessage(getString(R.string.str_screen_recording_setup_message));
                builder.setCancelable(false);

                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK opens the setup screen and moves the item straight away, without
                        // waiting for setup to finish; Cancel leaves the item where it is.
                        startActivity(new Intent(ControllCenterSettingActivity_CCI.this, MainSettingActivityv.class));

                        moveItem(item, position);
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog(dialog, which);
                    }
                });

                builder.create().show();
            }
        } else {
            moveItem(item, position);
        }
    }

    public int countEnabled() {
        return enabledApps.size();
    }

    /**
     * Refills the same list object instead of replacing it, because the adapter was handed this
     * exact list in onCreate.
     */
    public void rebuildDisplayList() {
        displayList.clear();
        for (ControlItem item : enabledApps) {
            displayList.add(item);
        }

        displayList.add(null);  // marker separating enabled items from available ones

        for (ControlItem item : availableApps) {
            displayList.add(item);
        }
    }

    /**
     * Takes the enabled set from displayList rather than enabledApps, so any drag reordering and
     * the marker position decide what is saved and in what order.
     */
    public void saveAndRefresh() {
        enabledApps = buildEnabledList();
        application.saveActions(enabledApps);

        AppSettingsUtils.updateServiceData(this);

    }

    @Override
    public void onBackPressed() {
        BackPressAdHelper.handleBackPress(this);
    }

    /**
     * Walks displayList once. Items before the null marker are flagged enabled and collected in
     * order; items after it are flagged disabled. With the marker first, the result is empty.
     */
    public ArrayList<ControlItem> buildEnabledList() {
        ArrayList<ControlItem> enabledList = new ArrayList<>();
        boolean reachedHeader = false;

        for (ControlItem item : displayList) {
            if (item == null) {
                reachedHeader = true;
                continue;
            }

            if (!reachedHeader) {
                item.setEnabled(true);
                enabledList.add(item);
            } else {
                item.setEnabled(false);
            }
        }

        StringBuilder builder =new StringBuilder();
        builder.append("SPLIT : ");
        builder.append(enabledList.size());
        return enabledList;
    }

    public void moveItem(final ControlItem item, final int position) {
        // countEnabled equals the marker index, so a larger position is an available item being
        // enabled and a smaller one is an enabled item being disabled. Example: with 5 enabled,
        // tapping position 6 enables and tapping 2 disables.
        if (position > countEnabled()) {
            // Enabling stops once 8 items are enabled; the new item is appended, so it lands just
            // above the marker.
            if (enabledApps.size()>=8){
                return;
            }
            // enabling operation
            item.setEnabled(true);
            enabledApps.add(item);
            availableApps.remove(item);
            rebuildDisplayList();
        } else {
            // Disabling is refused at 4 or fewer, so taps cannot bring the count below 4.
            if (enabledApps.size()<=4){
                return;
            }
            // disabling operation
            item.setEnabled(false);
            availableApps.add(item);

            enabledApps.remove(item);

            // Re-sorting puts the disabled item in its comparator place instead of at the end of
            // the available section.
            Collections.sort(availableApps, new AppOrderComparator());

            for (ControlItem item1 : availableApps) {
                StringBuilder builder = new StringBuilder();
                builder.append("Remove: ");
                builder.append(item1.getType());
                builder.append(" ");
                builder.append(item1.getTitle());
            }

            rebuildDisplayList();
        }
        adapter.notifyDataSetChanged();
        saveAndRefresh();
    }

    static void dismissDialog(DialogInterface dialog, int which) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cc_setting_cci);

        AdsHelper.showAdWithCallback(ControllCenterSettingActivity_CCI.this, false);
        loadingView = findViewById(R.id.loading_container);

        application = (SmartApplication) getApplicationContext();
        // loadActions runs before getSelectedActions, and enabledApps is set before LoadAppsTask
        // starts, because the task filters against it.
        application.loadActions();
        enabledApps = application.getSelectedActions();

        adapter = new ControlItemAdapter(this, this, displayList);

        recyclerView = findViewById(R.id.cc_setting_recyclerview);
        backButton = findViewById(R.id.imgback);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        ItemTouchHelper.Callback callback =
                new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        new LoadAppsTask().execute();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        LoadAppsTask() {
        }

        @Override
        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        public Void doInBackground(Void... voids) {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            ArrayList<ResolveInfo> resolveInfoList = new ArrayList<>();

            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
            resolveInfoList = (ArrayList<ResolveInfo>) getApplicationContext().getPackageManager().
                    queryIntentActivities(intent, 0);

            for (ResolveInfo info : resolveInfoList) {
                ControlItem item = new ControlItem();
                item.setType(2000);
                item.setTitle(info.loadLabel(packageManager).toString());
                item.setIcon(info.loadIcon(packageManager));
                item.setTag(info.activityInfo.packageName);
                item.setSubtitle(info.activityInfo.name);
                item.setEnabled(false);

                if (!enabledApps.contains(item)) {
                    availableApps.add(item);
                    publishProgress();
                }
            }

            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ArrayList<ControlItem> all_items = ShortcutRegistry.getDefaultItems();
            for (ControlItem item : all_items) {
                if (!enabledApps.contains(item)) {
                    availableApps.add(item);
                }
            }

            Collections.sort(availableApps, new AppOrderComparator());
            rebuildDisplayList();
            adapter.notifyDataSetChanged();
            loadingView.setVisibility(View.GONE);
        }
    }

    // Non-app shortcuts first, then app shortcuts (type 2000), each group by title
    class AppOrderComparator implements Comparator<ControlItem> {

        @Override
        public int compare(ControlItem d1, ControlItem d2) {
            // Example: a type 1032 item against a type 2000 item gives -1, so it sorts first. Two
            // type 2000 items compare by title with case-sensitive String.compareTo, so "Zoom"
            // precedes "apple".
            if (d1.getType() != 2000 && d2.getType() == 2000) {
                return -1;
            } else if (d1.getType() == 2000 && d2.getType() != 2000) {
                return 1;
            } else {
                return d1.getTitle().compareTo(d2.getTitle());
            }
        }
    }
}
