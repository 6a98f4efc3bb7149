/*
 * Central static helper for the ad and notification code. It keeps the AdSettings passed to init
 * in a shared static field. Most decisions read it through getConfig. The rotation and app-open
 * methods use it without a null check, so init must run first. Rotation positions, interval
 * counters, the TIME_SLOT JSON and BASE_URL live in the "my_pref_av" preferences, while the
 * screen-off counter lives in a separate "counters" file. updateNotificationSlots builds the
 * hourly slots, checkDailyReset clears their flags once per day, and shouldShowNotification
 * consumes them. App-open ads go through showAppOpenAd and loadAppOpenAd to AppOpenLoader and
 * AppOpenCallback, and each of these ends in startWithDelay.
 */
package com.example.Aspi.app.Ads.manage;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.notification.MyReceiver;
import com.example.Aspi.app.Ads.notification.NotificationService;
import com.example.Aspi.app.Ads.trandinapp.GetStartedActivity;
import com.example.Aspi.app.Centercontrollpack.SmartApplication;
import com.example.Aspi.app.Commons.HomeMainCommonActivityCCI;
import com.example.Aspi.app.Ads.manage.rewarded.RewardedAdLoader;
import com.example.Aspi.app.Ads.manage.interstitial2.InterstitialAdManager;
import com.example.Aspi.app.Ads.manage.preload2.PreloadAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import core.common.base.state.AdStateTracker;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsHelper {
    public static boolean movedOn;
    public static boolean unityShowPending;
    /**
     * The one loading dialog tracked at a time; showLoadingDialog replaces it and dismissDialog
     * closes whichever is current.
     */
    public static Dialog adDialog;
    public static String fromGiftKey = "FROM_GIFT";
    /**
     * Intent extra read by startActivityMaybeFinish; when it is true, the calling activity is
     * finished after the start.
     */
    public static String finishScreenKey = "FINISH_SCREEN";
    /**
     * Shared settings for every ad decision; it stays null until init runs, and getConfig returns
     * it as is.
     */
    public static AdSettings config;
    /**
     * Receives the outcome of "rewardedVideo" shows from rewardedVideoListener; while it is null
     * those outcomes are dropped.
     */
    public static RewardCallback rewardCallback;

    /**
     * The same id schedules the NotificationService job and is searched for in isJobScheduled, so
     * changing it in one place affects both.
     */
    public static int jobId = 121;

    /**
     * Only cleared here by cancelCountDown, which also nulls it so a second cancel does nothing.
     */
    public static CountDownTimer countDownTimer;

    /**
     * Stores the settings that every later getConfig call sees; a second call simply replaces
     * them.
     */
    public static void init(AdSettings info, Context context) {
        Log.e("OnlyAdsCallMethod", "Ad Version: " + context.getResources().getString(R.string.ad_version));
        config = info;
    }

    public static String getDeviceId(Context context) {
        // Settings.Secure returns null when the id is unavailable, which the fallback text below
        // covers.
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (android_id != null) {
            return android_id;
        } else {
            return "Device Issue";
        }
    }


    public static AdSettings getConfig() {
        return config;
    }

    public static int getCurrentHour24() {
        // The "HH" pattern gives 00 to 23 in the default time zone, so 9:45 pm formats as "21" and
        // parses to 21.
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        int hour = Integer.parseInt(sdf.format(new Date()));
        logDebug("AdsCallMethod", "getcurrentHour24Format: " + hour);
        return hour;
    }

    /**
     * An empty preference gives the default title.
     */
    public static String getRandomNotificationText(Context context) {
        String notificationText = "";
        String onScreenOnText = AdsHelper.getStringPref(context, "NOTI_TEXT", "");
        // NOTI_TEXT holds texts separated by "|". For example, "Hi|Hello" gives two candidates and
        // one is picked at random.
        String[] arrayNotiText = onScreenOnText.split("\\|");
        // Splitting an empty string still yields one empty element, so the string length is
        // checked as well before choosing.
        if (arrayNotiText.length > 0 && onScreenOnText.length() > 0) {
            notificationText = arrayNotiText[new Random().nextInt(arrayNotiText.length)];
        } else {
            notificationText = context.getResources().getString(R.string.notification_default_title);
        }
        return notificationText;
    }

    public static int getPendingCount(Context context) {
        // The "counters" file is separate from "my_pref_av", so getPrefs never sees this value;
        // savePendingCount is the matching writer.
        SharedPreferences prefs = context.getSharedPreferences("counters", Context.MODE_PRIVATE);
        return prefs.getInt("pendingCount", 0);
    }


    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives false; a connection still being set up already counts as
        // connected.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

    /**
     * With a null config nothing happens, so the splash stays on screen.
     */
    public static void launchHomeScreen(Activity activity) {
        if (getConfig() != null) {
            Intent intent;
            // Start flag "1" routes to GetStartedActivity and anything else to
            // HomeMainCommonActivityCCI. With the splash app-open flag set to 1, starting the
            // screen is left to the app-open flow, which opens it after the ad closes or fails.
            if (getConfig().getStartScreenFlag().equals("1")) {
                intent = new Intent(activity, GetStartedActivity.class);
                if (getConfig().getSplashAppOpenFlag() == 1) {
                    // Advances the AppOpenAdPosition rotation, so each launch uses the next entry
                    // of the app-open order.
                    String id = AdsHelper.getNextAppOpenId(activity);
                    logDebug("OnlyAdsCallMethod", "AppOpenAd: 3101");
                    loadAppOpenAd(activity, intent, getAppOpenAdId(activity, id), id);
                } else {
                    activity.startActivity(intent);
                    activity.finish();
                }
            } else {
                intent = new Intent(activity, HomeMainCommonActivityCCI.class);
                if (getConfig().getSplashAppOpenFlag() == 1) {
                    String id = AdsHelper.getNextAppOpenId(activity);
                    logDebug("OnlyAdsCallMethod", "AppOpenAd: 3102");
                    loadAppOpenAd(activity, intent, getAppOpenAdId(activity, id), id);
                } else {
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        }
    }

    public static void checkDailyReset(Context context) {
        // The stored date follows the default locale's month names, so a locale change alone makes
        // the dates differ and causes one extra reset.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        // On first run the date is seeded with today, so no reset happens that day.
        if (AdsHelper.getStringPref(context, "RESET_DATE", "0").equals("0")) {
            String currentDate = sdf.format(Calendar.getInstance().getTime());
            AdsHelper.setStringPref(context, "RESET_DATE", currentDate);
        }
        String onScreenOnText = AdsHelper.getStringPref(context, "RESET_DATE", "0");

        if (onScreenOnText != null && onScreenOnText.length() > 0) {

            String currentDate = sdf.format(Calendar.getInstance().getTime());
            // A different stored date means a new day: today is stored first and then every slot's
            // noti_done flag is cleared, so each slot can fire again once.
            if (currentDate.equals(onScreenOnText)) {
                logDebug("AdsCallMethod", "isRestAllSlot: false");
            } else {
                AdsHelper.setStringPref(context, "RESET_DATE", currentDate);
                logDebug("AdsCallMethod", "isRestAllSlot: true");
                resetAllNotificationSlots(context);
            }
        }
    }

    public static void resetAllNotificationSlots(Context context) {
        try {
            // An empty array leaves the preference untouched, because the write happens only
            // inside the length check.
            String jsonString = AdsHelper.getStringPref(context, "TIME_SLOT", "[]");
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Only noti_done is cleared; each slot's hour range stays as
                    // updateNotificationSlots wrote it.
                    jsonObject.put("noti_done", false);
                    jsonArray.put(i, jsonObject);
                    logDebug("AdsCallMethod", "resetAllNotificationSlot: " + i + "   " + jsonObject.optBoolean("noti_done"));
                }
                AdsHelper.setStringPref(context, "TIME_SLOT", jsonArray.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean isHourInRange(int currentHour, float fromHour, float toHour) {
        // Both ends are inclusive, so hour 12 matches both 9 to 12 and 12 to 15. No hour matches
        // when fromHour exceeds toHour.
        if (currentHour >= fromHour && currentHour <= toHour) {
            return true; // current hour is in the range
        } else {
            return false; // current hour is not in the range
        }
    }

    public static void showUpdateDialog(Activity activity) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setTitle("Update App");
        builder.setMessage("A new version of " + activity.getResources().getString(R.string.app_name) + " is available. Please update to latest version");
        // Back presses cannot close the dialog; one of the buttons must be used.
        builder.setCancelable(false);
        builder.setPositiveButton("Update App", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AdsHelper.openPlayStore(activity, activity.getPackageName());
            }
        });
        // The Cancel button exists only when there is no config or the force-update flag is not 1.
        // Without it, the only way out is the Play Store.
        if (getConfig() == null || getConfig().getForceUpdateFlag() != 1) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancel continues the normal start-up through launchHomeScreen, as if no
                    // update were due.
                    launchHomeScreen(activity);
                }
            });
        }
        builder.create().show();
    }

    public static void scheduleDailyAlarm(Context context) {
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, MyReceiver.class);
        PendingIntent pendingIntent;
        // FLAG_UPDATE_CURRENT with request code 0 makes repeated calls reuse and replace one
        // PendingIntent, so rescheduling does not stack alarms.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : 0;
        pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, flags);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Seconds and milliseconds keep the current time's values. If 6:30 has already passed
        // today, AlarmManager fires the first alarm right away.
        calendar.set(Calendar.HOUR_OF_DAY, 6);
        calendar.set(Calendar.MINUTE, 30);

        // The interval is 10 × 36 × 100000 = 36,000,000 ms, which is 10 hours between repeats.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                10 * 36 * 100000, pendingIntent);
    }

    /**
     * NOTI_TIME lists hours separated by "|". Slot i runs from value i to value i+1, and the last
     * slot runs from the last value back to the first. For example, "9|14|20" gives 9 to 14, 14 to
     * 20 and 20 to 9. A value that is not a number throws NumberFormatException, which the
     * JSONException handler does not catch.
     */
    public static void updateNotificationSlots(Context context) {
        try {
            String onScreenOnText = AdsHelper.getStringPref(context, "NOTI_TIME", "");
            String[] arrayNotiTime = onScreenOnText.split("\\|");

            // An empty NOTI_TIME leaves TIME_SLOT unchanged.
            if (onScreenOnText.length() > 0) {
                String jsonString = AdsHelper.getStringPref(context, "TIME_SLOT", "[]");
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < arrayNotiTime.length; i++) {
                    // Every slot but the last pairs its hour with the next one; the else branch
                    // closes the cycle back to index 0.
                    if ((i + 1) < arrayNotiTime.length) {
                        float fromHours = Float.parseFloat(arrayNotiTime[i]);
                        float toHours = Float.parseFloat(arrayNotiTime[(i + 1)]);
                        // An existing slot keeps its position and done state, so an unchanged
                        // schedule is not re-fired the same day.
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            jsonObject.put("fromhour", fromHours);
                            jsonObject.put("tohour", toHours);
                            // The flag is written back in its string form; optBoolean in
                            // shouldShowNotification still reads "true" and "false" strings as
                            // booleans.
                            jsonObject.put("noti_done", jsonObject.optString("noti_done"));
                            jsonArray.put(i, jsonObject);
                        } else {
                            JSONObject jsonObject0 = new JSONObject();
                            jsonObject0.put("fromhour", fromHours);
                            jsonObject0.put("tohour", toHours);
                            jsonObject0.put("noti_done", false);
                            jsonArray.put(i, jsonObject0);
                        }
                    } else {
                        float fromHours = Float.parseFloat(arrayNotiTime[i]);
                        float toHours = Float.parseFloat(arrayNotiTime[0]);
                        // Entries beyond the new number of times are not removed; a shorter list
                        // leaves the older slots after it in place.
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            jsonObject.put("fromhour", fromHours);
                            jsonObject.put("tohour", toHours);
                            jsonObject.put("noti_done", jsonObject.optString("noti_done"));
                            jsonArray.put(i, jsonObject);
                        } else {
                            JSONObject jsonObject0 = new JSONObject();
                            jsonObject0.put("fromhour", fromHours);
                            jsonObject0.put("tohour", toHours);
                            jsonObject0.put("noti_done", false);
                            jsonArray.put(i, jsonObject0);
                        }
                    }
                }
                AdsHelper.setStringPref(context, "TIME_SLOT", jsonArray.toString());
                logDebug("AdsCallMethod", "showNotificationSlotFound: ");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void scheduleNotificationJob(Context context) {
        // isJobScheduled also cancels other pending jobs while searching, so this check has side
        // effects.
        if (isJobScheduled(context)) {
            logDebug("AdsCallMethod", "JobService already running: ");
            return;
        }
        ComponentName componentName = new ComponentName(context, NotificationService.class);
        JobInfo.Builder builder = new JobInfo.Builder(jobId, componentName);
        // A 5-second minimum and the same deadline make the job run about 5 seconds after
        // scheduling, without other constraints.
        builder.setMinimumLatency(5 * 1000);
        builder.setOverrideDeadline(5 * 1000);
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        jobScheduler.schedule(builder.build());
        // The repeating alarm is set only when a new job was scheduled, not on the early-return
        // path.
        scheduleDailyAlarm(context);
    }

    public static void showRateDialog(Activity activity) {
        Dialog rateDialog = new Dialog(activity);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.rate_dialog);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rateDialog.setCanceledOnTouchOutside(false);
        rateDialog.setCancelable(false);
        LinearLayout mainView = rateDialog.findViewById(R.id.main);
        ImageView ivClose = rateDialog.findViewById(R.id.iv_close);

        // Tapping the dialog body records RATE_APP as 1 before opening the store; the close icon
        // records nothing.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setIntPref(activity, "RATE_APP", 1);
                openPlayStore(activity, activity.getPackageName());
                rateDialog.dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateDialog.dismiss();
            }
        });

        rateDialog.show();
    }

    /**
     * Walks the slots in order, and the first match that is not yet done wins. For example, at
     * hour 14 with slots 9 to 14 and 14 to 20, the first slot is used unless it is already done. A
     * JSON error logs and returns whatever was decided before it.
     */
    public static boolean shouldShowNotification(Context context) {
        boolean isShowNotification = false;
        try {
            int currentHour = getCurrentHour24();
            String jsonString = getStringPref(context, "TIME_SLOT", "[]");
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                boolean isShowNotificationFound = isHourInRange(currentHour, (float) jsonObject.optDouble("fromhour"), (float) jsonObject.optDouble("tohour"));
                if (isShowNotificationFound) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    // The screen state decides only whether the firing is also counted as pending;
                    // it does not stop the slot from being used.
                    boolean isScreenOn = pm.isScreenOn();
                    if (!jsonObject.optBoolean("noti_done")) {
                        int pending = getPendingCount(context);

                        if (!isScreenOn) {
                            // Screen off counts a missed notification. For example, at hour 10 in
                            // an unfinished 9 to 14 slot, pending goes from 0 to 1, the slot is
                            // marked done and true is returned.
                            pending++;
                            savePendingCount(context, pending);
                            logDebug("AdsCallMethod", "add pendingCount: " + pending);
                        }
                        isShowNotification = true;
                        jsonObject.put("noti_done", true);
                        jsonArray.put(i, jsonObject);
                        // Marking done and saving before returning ensures a slot fires once per
                        // day until checkDailyReset clears it.
                        setStringPref(context, "TIME_SLOT", jsonArray.toString());
                        break;
                    } else {
                        int pending = getPendingCount(context);
                        // For an already-done slot, true comes only with the screen on and a
                        // pending count above 0. The loop then continues, so a later unfinished
                        // slot can still be marked.
                        if (isScreenOn && pending > 0) {
                            isShowNotification = true;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdStateTracker adStateTracker = new AdStateTracker();
        adStateTracker.setActive(false);
        return isShowNotification;
    }

    public static void dismissDialog() {
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.dismiss();
        }
    }

    public static void showLoadingDialog(Activity activity) {
        // The showing check runs on the calling thread, while the dialog is built on the UI
        // thread, so two quick calls can each create one.
        if (adDialog == null || !adDialog.isShowing()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    adDialog = new Dialog(activity);
                    adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    adDialog.setContentView(R.layout.ad_dialog);
                    adDialog.setCancelable(false);
                    adDialog.show();
                }
            });

        }
    }

    public static void showToast(Context context, String message) {
        // Toasts appear only when the debug flag is exactly "1"; otherwise only a fixed log line
        // is written.
        if (getConfig() != null && getConfig().getDebugFlag() != null && getConfig().getDebugFlag().equals("1")) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            Log.e("OnlyAdsCallMethod", "showToast Hidden");
        }
    }

    public static void logDebug(String title, String message) {
        // With debugging off the message is discarded, and the same fixed "showToast Hidden" line
        // is logged instead.
        if (getConfig() != null && getConfig().getDebugFlag() != null && getConfig().getDebugFlag().equals("1")) {
            Log.e(title, message);
        } else {
            Log.e("OnlyAdsCallMethod", "showToast Hidden");
        }
    }

    public static String getNextPreloadFullscreenId(Activity activity) {
        // FullscreenAdOrder is a comma-separated list, lowercased before use. The config and this
        // field must be non-null.
        String id = getConfig().getFullscreenAdOrder().toLowerCase();
        if (id != null && !id.equals("")) {
            String[] values = id.split(",");
            if (values != null && values.length > 0) {
                // Keeps its own counter, separate from getNextFullscreenId. For example, with
                // order "g,f,a", stored 0 returns "g" and sets next to 1; stored 3 wraps to "g"
                // and sets next to 1.
                int index = AdsHelper.getIntPref(activity, "Pre_Load_FullscreenAdPosition", 0);
                if (index < values.length) {
                    id = values[index];
                    logDebug("OnlyAdsCallMethod", "getNextPreLoadFullscreenLoadAd Load: " + id);
                    // Records the index just handed out, so getShowPreloadFullscreenId later
                    // returns the same entry for the ad that was loaded.
                    AdsHelper.setIntPref(activity, "Show_Pre_Load_FullscreenAdPosition", index);
                    AdsHelper.setIntPref(activity, "Pre_Load_FullscreenAdPosition", index + 1);
                    return id;
                } else {
                    id = values[0];
                    AdsHelper.setIntPref(activity, "Show_Pre_Load_FullscreenAdPosition", 0);
                    AdsHelper.setIntPref(activity, "Pre_Load_FullscreenAdPosition", 1);
                    logDebug("OnlyAdsCallMethod", "getNextPreLoadFullscreenLoadAd Load: " + id);
                    return id;
                }
            }
        }
        return "";
    }

    public static void startAppOpenManager() {
        new AppOpenManager(SmartApplication.getInstance());
    }

    public static String getShowPreloadFullscreenId(Activity activity) {
        String id = getConfig().getFullscreenAdOrder().toLowerCase();
        if (id != null && !id.equals("")) {
            String[] values = id.split(",");
            if (values != null && values.length > 0) {
                // Reads the index saved by getNextPreloadFullscreenId without advancing anything.
                // An index outside the list falls back to the first entry.
                int index = AdsHelper.getIntPref(activity, "Show_Pre_Load_FullscreenAdPosition", 0);
                if (index < values.length) {
                    id = values[index];
                    logDebug("OnlyAdsCallMethod", "getShowPreLoadFullscreenLoadAd Load: " + id);
                    return id;
                } else {
                    id = values[0];
                    logDebug("OnlyAdsCallMethod", "getShowPreLoadFullscreenLoadAd Load: " + id);
                    return id;
                }
            }
        }
        return "";
    }

    public static void openPlayStore(Activity activity, String app_id) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + app_id));
        // Pinned to the Play Store package; without it installed, startActivity throws
        // ActivityNotFoundException.
        marketIntent.setPackage("com.android.vending");
        activity.startActivity(marketIntent);
    }

    public static void showTrendingAppsDialog(Activity activity) {
        // A missing config or an empty trending list only logs. Otherwise one random entry is
        // shown, or nothing if that entry is not a JSON object.
        if (getConfig() != null && getConfig().getTrendingApps() != null && getConfig().getTrendingApps().length() > 0) {
            JSONObject promotionDataObj = getRandomJsonObject(getConfig().getTrendingApps());
            if (promotionDataObj != null) {
                showCustomAdDialog(promotionDataObj, activity);
            }
        } else {
            logDebug("OnlyAdsCallMethod", "showCustomAdDialog: No Any Trending_Apps.");
        }
    }

    public static void showCustomAdDialog(JSONObject promotionDataObj, Activity activity) {
        final Dialog promotionDialog = new Dialog(activity);
        promotionDialog.setCancelable(false);
        promotionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promotionDialog.setCanceledOnTouchOutside(false);
        promotionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promotionDialog.setContentView(R.layout.ads_dialog);
        promotionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView btnClose = promotionDialog.findViewById(R.id.btnClose);
        ImageView imgLogo = promotionDialog.findViewById(R.id.imgLogo);
        TextView txtTitle = promotionDialog.findViewById(R.id.txtTitle);
        TextView txtDescription = promotionDialog.findViewById(R.id.txtDescription);

        RelativeLayout mainView = promotionDialog.findViewById(R.id.mainView);

        // The image URL is the stored BASE_URL, then the half_url resource, then app_icon, with
        // ads_image as the fallback. With neither, an empty string is passed to Glide.
        String imgUrl = "";
        if (promotionDataObj != null) {
            if (promotionDataObj.optString("app_icon") != null && !promotionDataObj.optString("app_icon").equals("")) {
                imgUrl = getStringPref(activity, "BASE_URL", "")
                        + activity.getResources().getString(R.string.half_url)
                        + promotionDataObj.optString("app_icon");
            } else if (promotionDataObj.optString("ads_image") != null && !promotionDataObj.optString("ads_image").equals("")) {
                imgUrl = getStringPref(activity, "BASE_URL", "")
                        + activity.getResources().getString(R.string.half_url)
                        + promotionDataObj.optString("ads_image");
            }
        }

        com.bumptech.glide.Glide.with(activity)
                .load(imgUrl)
                .into(imgLogo);
        txtTitle.setText(promotionDataObj.optString("app_name"));
        txtDescription.setText(promotionDataObj.optString("app_description"));
        // The dialog is not cancelable, so with is_redirect "1" and the close icon hidden, the
        // only way out is through the store tap.
        if (promotionDataObj.optString("is_redirect").equals("1")) {
            btnClose.setVisibility(View.GONE);
        } else {
            btnClose.setVisibility(View.VISIBLE);
        }

        // The dialog is dismissed before the store opens, so the dialog does not remain when the
        // store screen returns.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promotionDialog.dismiss();
                openPlayStore(activity, promotionDataObj.optString("app_id"));
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promotionDialog.dismiss();
            }
        });
        promotionDialog.show();
    }

    /**
     * Returns null for a null or empty array, else any one of its objects.
     */
    public static JSONObject getRandomJsonObject(JSONArray jsonArray) {
        JSONObject jsonObject = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            // An element that is not a JSON object gives null here, which callers treat as nothing
            // to show.
            jsonObject = jsonArray.optJSONObject(new Random().nextInt(jsonArray.length()));
        }
        return jsonObject;
    }

    // Helper method to retrieve SharedPreferences with specific Preference
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE);
    }

    // Editor for the shared preferences above
    public static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    public static void setStringPref(Context context, String key, String value) {
        // commit writes synchronously on the calling thread, so the value is on disk before the
        // method returns.
        getEditor(context).putString(key, value).commit();
    }

    public static int getIntPref(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static void setIntPref(Context context, String key, int value) {
        // Synchronous like setStringPref, so rotation counters are saved before the chosen ad id
        // is used.
        getEditor(context).putInt(key, value).commit();
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void savePendingCount(Context context, int count) {
        SharedPreferences prefs = context.getSharedPreferences("counters", Context.MODE_PRIVATE);
        // Writes the "counters" file read by getPendingCount, not the main preferences.
        prefs.edit().putInt("pendingCount", count).commit();
    }

    public static int getVersionCode(Context context) {
        int versionCode = 1;
        try {
            // A missing package falls back to 1, so version comparisons then treat the app as
            // version 1.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // falls back to version 1
        }
        return versionCode;
    }

    public static void saveBaseUrl(Context context, String encodedUrl) {
        // Null or empty input leaves any stored BASE_URL in place.
        if (encodedUrl != null && encodedUrl.length() > 0) {
            // only the characters at odd positions belong to the Base64 payload
            StringBuilder payload = new StringBuilder();
            // Indexes 1, 3, 5 and so on are kept, so an 8-character input yields a 4-character
            // payload.
            for (int i = 0; i < encodedUrl.length(); i++) {
                if (i % 2 != 0) {
                    payload.append(encodedUrl.charAt(i));
                }
            }
            if (payload.toString() != null && payload.toString().length() > 0) {
                // Input that is not valid Base64 makes Base64.decode throw
                // IllegalArgumentException, which is not caught here.
                byte[] decoded = Base64.decode(payload.toString(), Base64.DEFAULT);
                String baseUrl;
                try {
                    baseUrl = new String(decoded, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    baseUrl = "";
                }
                setStringPref(context, "BASE_URL", baseUrl);
            }
        }
    }

    /**
     * The map is comma-separated "key-value" pairs. For example, with map "splash-g,home-gs1", key
     * "home" returns "gs1". The first matching pair wins, and anything missing gives "".
     */
    public static String getMappedFirstAppOpen(String key) {
        if (getConfig() == null) {
            return "";
        }
        String resp = "";
        if (getConfig().getFirstAppOpenMap() != null) {
            String openAdId = getConfig().getFirstAppOpenMap();
            String[] ids = openAdId.split(",");
            if (ids != null) {
                for (int i = 0; i < ids.length; i++) {
                    String id = ids[i];
                    // Pairs of one character or less after trimming are skipped. Pair keys are not
                    // trimmed, so " home-gs1" never matches "home".
                    if (id != null && id.trim().length() > 1) {
                        // Only the text between the first and second dash is returned, so "a-b-c"
                        // maps a to "b".
                        String[] values = id.split("-");
                        if (values != null && values.length > 1 && values[0].equals(key.trim())) {
                            resp = values[1];
                            if (resp != null) {
                                return resp;
                            } else {
                                return "";
                            }
                        }
                    }
                }
            }
        }
        return resp;
    }

    /**
     * Same key-value lookup as getMappedFirstAppOpen, over the next-app-open map that
     * showAppOpenAd uses after the first open.
     */
    public static String getMappedNextAppOpen(String key) {
        if (getConfig() == null) {
            return "";
        }
        String resp = "";
        if (getConfig().getNextAppOpenMap() != null) {
            String openAdId = getConfig().getNextAppOpenMap();
            String[] ids = openAdId.split(",");
            if (ids != null) {
                for (int i = 0; i < ids.length; i++) {
                    String id = ids[i];
                    if (id != null && id.trim().length() > 1) {
                        String[] values = id.split("-");
                        if (values != null && values.length > 1 && values[0].equals(key.trim())) {
                            resp = values[1];
                            if (resp != null) {
                                return resp;
                            } else {
                                return "";
                            }
                        }
                    }
                }
            }
        }
        return resp;
    }

    /**
     * Same key-value lookup, applied to the secondary-ad map.
     */
    public static String getMappedSecondaryAd(String key) {
        if (getConfig() == null) {
            return "";
        }
        String resp = "";
        if (getConfig().getSecondaryAdMap() != null) {
            String openAdId = getConfig().getSecondaryAdMap();
            String[] ids = openAdId.split(",");
            if (ids != null) {
                for (int i = 0; i < ids.length; i++) {
                    String id = ids[i];
                    if (id != null && id.trim().length() > 1) {
                        String[] values = id.split("-");
                        if (values != null && values.length > 1 && values[0].equals(key.trim())) {
                            resp = values[1];
                            if (resp != null) {
                                return resp;
                            } else {
                                return "";
                            }
                        }
                    }
                }
            }
        }
        return resp;
    }

    /**
     * Same key-value lookup over the ad-switch map; isAdEnabled checks this map as a whole against
     * "0".
     */
    public static String getMappedAdSwitch(String key) {
        if (getConfig() == null) {
            return "";
        }
        String resp = "";
        if (getConfig().getAdSwitchMap() != null) {
            String openAdId = getConfig().getAdSwitchMap();
            String[] ids = openAdId.split(",");
            if (ids != null) {
                for (int i = 0; i < ids.length; i++) {
                    String id = ids[i];
                    if (id != null && id.trim().length() > 1) {
                        String[] values = id.split("-");
                        if (values != null && values.length > 1 && values[0].equals(key.trim())) {
                            resp = values[1];
                            if (resp != null) {
                                return resp;
                            } else {
                                return "";
                            }
                        }
                    }
                }
            }
        }
        return resp;
    }

    /**
     * Same key-value lookup, applied to the extra-ad map.
     */
    public static String getMappedExtraAd(String key) {
        if (getConfig() == null) {
            return "";
        }
        String resp = "";
        if (getConfig().getExtraAdMap() != null) {
            String openAdId = getConfig().getExtraAdMap();
            String[] ids = openAdId.split(",");
            if (ids != null) {
                for (int i = 0; i < ids.length; i++) {
                    String id = ids[i];
                    if (id != null && id.trim().length() > 1) {
                        String[] values = id.split("-");
                        if (values != null && values.length > 1 && values[0].equals(key.trim())) {
                            resp = values[1];
                            if (resp != null) {
                                return resp;
                            } else {
                                return "";
                            }
                        }
                    }
                }
            }
        }
        return resp;
    }

    public static String getNextFullscreenId(Activity activity) {
        String id = getConfig().getFullscreenAdOrder().toLowerCase();
        if (id != null && !id.equals("")) {
            String[] values = id.split(",");
            if (values != null && values.length > 0) {
                // Its own rotation counter, so it does not move the preload positions. For
                // example, with "g,f", calls return g, f, g, and so on.
                int index = AdsHelper.getIntPref(activity, "FullscreenAdPosition", 0);
                if (index < values.length) {
                    id = values[index];
                    logDebug("OnlyAdsCallMethod", "getNextFullscreenLoadAd Load: " + id);
                    AdsHelper.setIntPref(activity, "FullscreenAdPosition", index + 1);
                    return id;
                } else {
                    id = values[0];
                    AdsHelper.setIntPref(activity, "FullscreenAdPosition", 1);
                    logDebug("OnlyAdsCallMethod", "getNextFullscreenLoadAd Load: " + id);
                    return id;
                }
            }
        }
        return "";
    }

    public static String getNextNativeId(Activity activity) {
        String id = getConfig().getNativeAdOrder().toLowerCase();
        if (id != null && !id.equals("")) {
            String[] values = id.split(",");
            if (values != null && values.length > 0) {
                // Rotates through the native order the same way, persisting the next position in
                // NativeAdPosition.
                int index = AdsHelper.getIntPref(activity, "NativeAdPosition", 0);
                if (index < values.length) {
                    id = values[index];
                    logDebug("OnlyAdsCallMethod", "getNextNativeAd Load: " + id);
                    AdsHelper.setIntPref(activity, "NativeAdPosition", index + 1);
                    return id;
                } else {
                    id = values[0];
                    AdsHelper.setIntPref(activity, "NativeAdPosition", 1);
                    logDebug("OnlyAdsCallMethod", "getNextNativeAd Load: " + id);
                    return id;
                }
            }
        }
        return "";
    }

    public static String getNextAppOpenId(Context activity) {
        String id = getConfig().getAppOpenAdOrder().toLowerCase();
        if (id != null && !id.equals("")) {
            String[] values = id.split(",");
            if (values != null && values.length > 0) {
                // Rotates through the app-open order; launchHomeScreen calls this on every splash
                // that shows an app-open ad.
                int index = AdsHelper.getIntPref(activity, "AppOpenAdPosition", 0);
                if (index < values.length) {
                    id = values[index];
                    logDebug("OnlyAdsCallMethod", "getNextAppOpenAdID Load: " + id);
                    AdsHelper.setIntPref(activity, "AppOpenAdPosition", index + 1);
                    return id;
                } else {
                    id = values[0];
                    AdsHelper.setIntPref(activity, "AppOpenAdPosition", 1);
                    logDebug("OnlyAdsCallMethod", "getNextAppOpenAdID Load: " + id);
                    return id;
                }
            }
        }
        return "";
    }

    /**
     * A token that contains "g" passes; this also covers every "gs" token. Plain "g" reads the
     * local resource ids, while any other token, including "g1", reads the server list.
     */
    public static String getAppOpenAdId(Context activity, String adId) {
        String adIdNew = "";
        if (!adId.contains(AdType.gs.name()) && !adId.contains(AdType.g.name())) {
            return adIdNew;
        }
        String adIds = "";
        if (adId.equals("g")) {
            adIds = activity.getResources().getString(R.string.admob_app_open_id);
        } else {
            if (config != null && config.getAdmobAppOpenIds() != null && config.getAdmobAppOpenIds().length() > 0) {
                adIds = config.getAdmobAppOpenIds();
            }
        }
        if (adIds != null && adIds.length() > 0) {
            // Ids are separated by "@". With several ids, "g" and "gs" take the first, and "gN" or
            // "gsN" take entry N. For example, "gs2" over "A@B@C" gives "C". An N past the end
            // gives "".
            String[] newAdIds = adIds.split("@");
            if (newAdIds != null && newAdIds.length > 1) {
                for (int i = 0; i < newAdIds.length; i++) {
                    if (adId.equals("g") || adId.equals("g" + i)) {
                        if (adId.equals("g")) {
                            showToast(activity, "g");
                            adIdNew = newAdIds[i];
                            break;
                        }
                        if (adId.equals("g" + i)) {
                            showToast(activity, "g" + i);
                            adIdNew = newAdIds[i];
                            break;
                        }
                    } else if (adId.equals("gs")) {
                        showToast(activity, "gs");
                        adIdNew = newAdIds[i];
                        break;
                    } else if (adId.equals("gs" + i)) {
                        showToast(activity, "gs" + i);
                        adIdNew = newAdIds[i];
                        break;
                    }
                }
            } else if (newAdIds != null && newAdIds.length > 0) {
                if (adId.equals("g")) {
                    showToast(activity, "g");
                } else {
                    showToast(activity, "gs");
                }
                adIdNew = newAdIds[0];
            }
        }
        return adIdNew;
    }

    /**
     * Same token rules as getAppOpenAdId, using the interstitial id resource and the server
     * interstitial list.
     */
    public static String getFullscreenAdId(Activity activity, String adId) {
        String adIdNew = "";
        if (!adId.contains(AdType.gs.name()) && !adId.contains(AdType.g.name())) {
            return adIdNew;
        }
        String adIds = "";
        if (adId.equals("g")) {
            adIds = activity.getResources().getString(R.string.admob_interstitial_id);
        } else {
            if (config != null && config.getAdmobInterstitialIds() != null && config.getAdmobInterstitialIds().length() > 0) {
                adIds = config.getAdmobInterstitialIds();
            }
        }
        if (adIds != null && adIds.length() > 0) {
            String[] newAdIds = adIds.split("@");
            if (newAdIds != null && newAdIds.length > 1) {
                for (int i = 0; i < newAdIds.length; i++) {
                    if (adId.equals("g") || adId.equals("g" + i)) {
                        if (adId.equals("g")) {
                            showToast(activity, "g");
                            adIdNew = newAdIds[i];
                            break;
                        }
                        if (adId.equals("g" + i)) {
                            showToast(activity, "g" + i);
                            adIdNew = newAdIds[i];
                            break;
                        }
                    } else if (adId.equals("gs")) {
                        showToast(activity, "gs");
                        adIdNew = newAdIds[i];
                        break;
                    } else if (adId.equals("gs" + i)) {
                        showToast(activity, "gs" + i);
                        adIdNew = newAdIds[i];
                        break;
                    }
                }
            } else if (newAdIds != null && newAdIds.length > 0) {
                if (adId.equals("g")) {
                    showToast(activity, "g");
                } else {
                    showToast(activity, "gs");
                }
                adIdNew = newAdIds[0];
            }
        }
        return adIdNew;
    }

    /**
     * Same token rules as getAppOpenAdId, using the native id resource and the server native list.
     */
    public static String getNativeAdIdByType(Activity activity, String adId) {
        String adIdNew = "";
        if (!adId.contains(AdType.gs.name()) && !adId.contains(AdType.g.name())) {
            return adIdNew;
        }
        String adIds = "";
        if (adId.equals("g")) {
            adIds = activity.getResources().getString(R.string.admob_native_id);
        } else {
            if (config != null && config.getAdmobNativeIds() != null && config.getAdmobNativeIds().length() > 0) {
                adIds = config.getAdmobNativeIds();
            }
        }
        if (adIds != null && adIds.length() > 0) {
            String[] newAdIds = adIds.split("@");
            if (newAdIds != null && newAdIds.length > 1) {
                for (int i = 0; i < newAdIds.length; i++) {
                    if (adId.equals("g") || adId.equals("g" + i)) {
                        if (adId.equals("g")) {
                            showToast(activity, "g");
                            adIdNew = newAdIds[i];
                            break;
                        }
                        if (adId.equals("g" + i)) {
                            showToast(activity, "g" + i);
                            adIdNew = newAdIds[i];
                            break;
                        }
                    } else if (adId.equals("gs")) {
                        showToast(activity, "gs");
                        adIdNew = newAdIds[i];
                        break;
                    } else if (adId.equals("gs" + i)) {
                        showToast(activity, "gs" + i);
                        adIdNew = newAdIds[i];
                        break;
                    }
                }
            } else if (newAdIds != null && newAdIds.length > 0) {
                if (adId.equals("g")) {
                    showToast(activity, "g");
                } else {
                    showToast(activity, "gs");
                }
                adIdNew = newAdIds[0];
            }
        }
        return adIdNew;
    }

    /**
     * The first call marks the first open done and uses the first-open map; later calls use the
     * next-open map. A mapping that resolves to nothing ends in startWithDelay.
     */
    public static void showAppOpenAd(Activity activity, Intent intent, String adKey) {
        if (config.isFirstAppOpenDone()) {
            // The next-open path is skipped while a load is in progress, and the "0" value
            // switches it off.
            if (config.getNextAppOpenMap() != null && config.getNextAppOpenMap().trim().length() > 0 && !config.getNextAppOpenMap().equals("0") && !config.isNextAppOpenLoading()) {
                String openAdId = getMappedNextAppOpen(adKey);
                if (openAdId != null && openAdId.trim().length() > 0) {
                    // Set before loading, so a failed load that calls back here falls through to
                    // startWithDelay instead of loading again. For example, a first-open key
                    // mapped to a token without "g" resolves to "", comes back here and tries the
                    // next map. If that also resolves to "", the next pass starts the intent.
                    config.setNextAppOpenLoading(true);
                    logDebug("OnlyAdsCallMethod", "AppOpenAd: 3108");
                    loadAppOpenAd(activity, intent, getAppOpenAdId(activity, openAdId), openAdId);
                } else {
                    config.setNextAppOpenLoading(false);
                    logDebug("OnlyAdsCallMethod", "AppOpenAd: 3109");
                    startWithDelay(activity, intent);
                }
            } else {
                logDebug("OnlyAdsCallMethod", "AppOpenAd: 3110");
                startWithDelay(activity, intent);
            }
        } else {
            // Set before any load, so the retry after a failure takes the next-open branch rather
            // than this one.
            config.setFirstAppOpenDone(true);
            config.setNextAppOpenLoading(false);
            if (getConfig() != null && getConfig().getFirstAppOpenMap().trim().length() > 0 && !getConfig().getFirstAppOpenMap().equals("0")) {
                logDebug("OnlyAdsCallMethod", "AppOpenAd: 3105");
                String openAdId = getMappedFirstAppOpen(adKey);
                if (openAdId != null && openAdId.trim().length() > 0) {
                    logDebug("OnlyAdsCallMethod", "AppOpenAd: 3107");
                    loadAppOpenAd(activity, intent, getAppOpenAdId(activity, openAdId), openAdId);
                } else {
                    logDebug("OnlyAdsCallMethod", "AppOpenAd: 3106");
                    startWithDelay(activity, intent);
                }
            } else {
                logDebug("OnlyAdsCallMethod", "AppOpenAd: 3104");
                startWithDelay(activity, intent);
            }
        }
    }

    public static void loadAppOpenAd(Activity activity, final Intent intent, String adId, String adKey) {
        // A real id starts an AdMob portrait app-open load whose callbacks carry the activity,
        // intent and key. An empty id returns to showAppOpenAd, which may try another mapping or
        // start the intent.
        if (adId != null && adId.trim().length() > 0) {
            AppOpenLoader appOpenLoader = new AppOpenLoader(activity, intent, adKey);
            AppOpenAd.load(
                    activity, adId, new AdRequest.Builder().build(),
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, appOpenLoader);
        } else {
            logDebug("OnlyAdsCallMethod", "AppOpenAd: 3103");
            showAppOpenAd(activity, intent, adKey);
        }
    }

    public static boolean isJobScheduled(Context context) {
        boolean hasBeenScheduled = false;
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Every pending job before the matching one is cancelled, and the loop stops at the match.
        // For example, with pending ids 5, 121 and 7, job 5 is cancelled, true is returned and 7
        // is kept.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getId() == jobId) {
                hasBeenScheduled = true;
                break;
            }
            Log.e("OnlyAdsCallMethod", "Job_Service_Off: " + job.getId());
            scheduler.cancel(job.getId());
        }
        return hasBeenScheduled;
    }

    public static void startWithAd(Activity activity, Intent intent) {
        // The interval counter decides the turn; off turns and configs without a full-screen order
        // go straight to the target screen.
        if (isFullscreenPriorityTurn(activity)) {
            if (getConfig() != null && getConfig().getFullscreenAdOrder() != null && getConfig().getFullscreenAdOrder().trim().length() > 0) {
                // Preload modes "1" and "2" show through PreloadAd; any other mode uses
                // InterstitialAdManager.
                if (getConfig().getPreloadMode().equals("1") || getConfig().getPreloadMode().equals("2")) {
                    PreloadAd.showAd(activity, intent);
                } else {
                    InterstitialAdManager.showInterstitial(activity, intent);
                }
            } else {
                startActivityMaybeFinish(activity, intent);
            }
        } else {
            startActivityMaybeFinish(activity, intent);
        }
    }

    public static void showAdWithCallback(Activity activity, boolean reload) {
        // Rewarded loading follows the native interval counter, so it happens only on every Nth
        // call.
        if (isNativePriorityTurn(activity)) {
            RewardedAdLoader.loadAd(activity, reload);
        }
    }

    /**
     * Counts calls toward the native interval. For example, with interval 3, stored 0 becomes 1
     * and 1 becomes 2, both false; 2 becomes 3, which resets to 0 and returns true. An interval of
     * 0 or less never returns true and leaves the counter alone.
     */
    public static boolean isNativePriorityTurn(Activity activity) {
        if (getConfig() != null) {
            if (getConfig().getNativeAdInterval() > 0) {
                int surveyPriority = AdsHelper.getIntPref(activity, "NativeAdPriority", 0);
                surveyPriority++;
                logDebug("OnlyAdsCallMethod", "getNativePriority: " + surveyPriority);
                if (surveyPriority == getConfig().getNativeAdInterval()) {
                    AdsHelper.setIntPref(activity, "NativeAdPriority", 0);
                    return true;
                } else if (surveyPriority > getConfig().getNativeAdInterval()) {
                    AdsHelper.setIntPref(activity, "NativeAdPriority", 0);
                } else {
                    AdsHelper.setIntPref(activity, "NativeAdPriority", surveyPriority);
                }

            }
        }
        return false;
    }

    /**
     * Same counting as isNativePriorityTurn, on the FullscreenAdPriority counter and the
     * fullscreen interval.
     */
    public static boolean isFullscreenPriorityTurn(Activity activity) {
        if (getConfig() != null) {
            if (getConfig().getFullscreenAdInterval() > 0) {
                int surveyPriority = AdsHelper.getIntPref(activity, "FullscreenAdPriority", 0);
                surveyPriority++;
                logDebug("OnlyAdsCallMethod", "getRandomNumber: " + surveyPriority);
                if (surveyPriority == getConfig().getFullscreenAdInterval()) {
                    AdsHelper.setIntPref(activity, "FullscreenAdPriority", 0);
                    return true;
                } else if (surveyPriority > getConfig().getFullscreenAdInterval()) {
                    AdsHelper.setIntPref(activity, "FullscreenAdPriority", 0);
                } else {
                    AdsHelper.setIntPref(activity, "FullscreenAdPriority", surveyPriority);
                }

            }
        }
        return false;
    }

    public static void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public static void startWithDelay(Activity activity, Intent intent) {
        // Posting to the main looper makes this usable from ad SDK callbacks. The activity is
        // always finished after 500 ms, whatever the FINISH_SCREEN extra says.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
                activity.finish();
            }
        }, 500);
    }

    public static void startActivityMaybeFinish(Activity activity, Intent intent) {
        // A null intent does nothing, not even finishing the activity.
        if (intent != null) {
            activity.startActivity(intent);
            boolean needFinish = intent.getBooleanExtra(finishScreenKey, false);
            if (needFinish) {
                activity.finish();
            }
        }
    }

    public static String getApplovinNativeId(Activity activity, String adId) {
        // Only "as" reads the server list, which needs config set; "a" and every other token use
        // the local resource.
        if (adId.equals(AdType.a.name())) {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:FacebookNative Local ID");
            return pickApplovinNativeId(activity.getResources().getString(R.string.applovin_native_id), activity);
        } else if (adId.equals(AdType.as.name())) {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:FacebookNative Server ID");
            return pickApplovinNativeId(config.getApplovinNativeIds(), activity);
        } else {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:FacebookNative Local ID");
            return pickApplovinNativeId(activity.getResources().getString(R.string.applovin_native_id), activity);
        }
    }

    public static String pickApplovinNativeId(String adIds, Activity activity) {
        // A list separated by "@" gives one random entry. A single id, or null, is returned
        // unchanged.
        if (adIds != null && adIds.split("@").length > 1) {
            String[] newAds = adIds.split("@");
            adIds = newAds[new Random().nextInt(newAds.length)];
        }
        return adIds;
    }

    /**
     * Same token rules as getApplovinNativeId, applied to the interstitial resource and server
     * list.
     */
    public static String getApplovinInterstitialId(Activity activity, String adId) {
        if (adId.equals(AdType.a.name())) {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:ApplovinFullscreen Local ID");
            return pickApplovinInterstitialId(activity.getResources().getString(R.string.applovin_interstitial_id), activity);
        } else if (adId.equals(AdType.as.name())) {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:ApplovinFullscreen Server ID");
            return pickApplovinInterstitialId(config.getApplovinInterstitialIds(), activity);
        } else {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:ApplovinFullscreen Local ID");
            return pickApplovinInterstitialId(activity.getResources().getString(R.string.applovin_interstitial_id), activity);
        }
    }

    /**
     * Random pick from an "@" list, the same way as pickApplovinNativeId.
     */
    public static String pickApplovinInterstitialId(String adIds, Activity activity) {
        if (adIds != null && adIds.split("@").length > 1) {
            String[] newAds = adIds.split("@");
            adIds = newAds[new Random().nextInt(newAds.length)];
        }
        return adIds;
    }

    /**
     * Only "fs" reads the server list; "f" and any other token use the local resource.
     */
    public static String getFacebookNativeId(Activity activity, String adId) {
        if (adId.equals(AdType.f.name())) {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:FacebookNative Local ID");
            return pickFacebookNativeId(activity.getResources().getString(R.string.facebook_native_id), activity);
        } else if (adId.equals(AdType.fs.name())) {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:FacebookNative Server ID");
            return pickFacebookNativeId(config.getFacebookNativeIds(), activity);
        } else {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:FacebookNative Local ID");
            return pickFacebookNativeId(activity.getResources().getString(R.string.facebook_native_id), activity);
        }
    }

    /**
     * Random pick from an "@" list; single or null values pass through unchanged.
     */
    public static String pickFacebookNativeId(String adIds, Activity activity) {
        if (adIds != null && adIds.split("@").length > 1) {
            String[] newAds = adIds.split("@");
            adIds = newAds[new Random().nextInt(newAds.length)];
        }
        return adIds;
    }

    /**
     * Same token rules as getFacebookNativeId, applied to the interstitial resource and server
     * list.
     */
    public static String getFacebookInterstitialId(Activity activity, String adId) {
        if (adId.equals(AdType.f.name())) {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:FacebookFullscreen Local ID");
            return pickFacebookInterstitialId(activity.getResources().getString(R.string.facebook_interstitial_id), activity);
        } else if (adId.equals(AdType.fs.name())) {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:FacebookFullscreen Server ID");
            return pickFacebookInterstitialId(config.getFacebookInterstitialIds(), activity);
        } else {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:FacebookFullscreen Local ID");
            return pickFacebookInterstitialId(activity.getResources().getString(R.string.facebook_interstitial_id), activity);
        }
    }

    /**
     * Random pick from an "@" list, the same way as the other pick methods.
     */
    public static String pickFacebookInterstitialId(String adIds, Activity activity) {
        if (adIds != null && adIds.split("@").length > 1) {
            String[] newAds = adIds.split("@");
            adIds = newAds[new Random().nextInt(newAds.length)];
        }
        return adIds;
    }

    public static boolean isAdEnabled() {
        // False for a missing config, a missing switch map, or a map of exactly "0". Any other
        // value, including empty, means enabled.
        if (getConfig() != null && getConfig().getAdSwitchMap() != null) {
            if (getConfig().getAdSwitchMap().equals("0")) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Receives true only for a completed "rewardedVideo" show.
     */
    public interface RewardCallback {
        void onRewardResult(boolean status);
    }

    /**
     * Shows of the Unity "rewardedVideo" placement (RewardedAdLoader) report their reward here, to
     * rewardCallback when a screen has set one.
     */
    public static final IUnityAdsShowListener rewardedVideoListener = new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                logDebug("OnlyAdsCallMethod", "onUnityAdsShowFailure: " + placementId);
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                logDebug("OnlyAdsCallMethod", "onUnityAdsShowStart: " + placementId);
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                logDebug("OnlyAdsCallMethod", "onUnityAdsShowClick: " + placementId);
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                logDebug("OnlyAdsCallMethod", "onUnityAdsFinish:005 Next " + placementId);
                // Other placements only log. A show failure also only logs, so rewardCallback
                // hears nothing in that case.
                if (placementId.equals("rewardedVideo") && rewardCallback != null) {
                    // COMPLETED reports true; SKIPPED and any other state report false.
                    if (state.name().equals("COMPLETED")) {
                        rewardCallback.onRewardResult(true);
                    } else if (state.name().equals("SKIPPED")) {
                        rewardCallback.onRewardResult(false);
                    } else {
                        rewardCallback.onRewardResult(false);
                    }
                }
            }
    };
}
