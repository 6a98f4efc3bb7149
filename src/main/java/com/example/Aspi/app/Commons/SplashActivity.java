/*
 * Loads remote ad settings at app start, then opens the home screen. onCreate clears AdsHelper's
 * static config, stores the string from the native library as the base URL and, only when the
 * device is online, starts AdsConfigTask; offline it shows a dialog instead. The task fetches JSON
 * for this package and device, copies each "Flags" entry's "value" into a fresh AdSettings along
 * with the Popup_Ads and Trending_Apps arrays, and passes it to AdsHelper.init. Back on the UI
 * thread, success resets the stored ad counters, starts the app-open manager, may preload ads, and
 * then either shows the update dialog or launches home. Failure falls back to setupAds, which
 * builds settings from string resources. onResume repeats the forced-update check.
 */
package com.example.Aspi.app.Commons;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdSettings;
import com.example.Aspi.app.Ads.manage.AdSettingsResetter;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.preload2.PreloadAd;
import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every path out of this screen goes through AdsHelper: showUpdateDialog, launchHomeScreen or
 * showNoInternetDialog.
 */
public class SplashActivity extends BaseActivity {

    static {
        // Runs once when the class is initialised, before any instance exists, so stringFromJNI
        // can be bound; if the library cannot be found, class initialisation fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    /**
     * Implemented in native-lib. Its only use here is in onCreate, where the result is handed to
     * AdsHelper.saveBaseUrl.
     */
    public native String stringFromJNI();


    /**
     * Fallback used when the config request fails or returns nothing usable. It zeroes eight
     * stored counters, installs fixed settings and resource IDs, starts the app-open manager and
     * launches home directly, with no update check and no preloading.
     */
    public void setupAds() {
        // These are eight of the eleven keys the success path in onPostExecute zeroes;
        // Pre_Load_FullscreenAdPosition, AppOpenAdPosition and RewardAdPosition are not reset
        // here.
        AdsHelper.setIntPref(SplashActivity.this, "Pre_Load_FullscreenAdPosition_OnBackpress", 0);
        AdsHelper.setIntPref(SplashActivity.this, "FullscreenAdPosition_OnBackpress", 0);
        AdsHelper.setIntPref(SplashActivity.this, "FullscreenAdPriority", 0);
        AdsHelper.setIntPref(SplashActivity.this, "BannerAdPriority", 0);
        AdsHelper.setIntPref(SplashActivity.this, "NativeAdPriority", 0);
        AdsHelper.setIntPref(SplashActivity.this, "FullscreenAdPosition", 0);
        AdsHelper.setIntPref(SplashActivity.this, "NativeAdPosition", 0);
        AdsHelper.setIntPref(SplashActivity.this, "BannerAdPosition", 0);
        // The setters receive the resources in the same slots the server parser fills. For
        // example, admob_native_id goes to setAdmobNativeIds, as google_native does below.
        AdSettings settings = new AdSettings();
        // Fixed values stand in for the server flags. The order is kept as a comma-separated
        // string, the same form the server's ads_sequence value takes.
        settings.setFullscreenAdInterval(3);
        settings.setFullscreenAdOrder("g,f,u");
        settings.setStartScreenFlag("1");
        settings.setUnusedLabel("g,f");
        settings.setNativeAdOrder("0");
        settings.setAppOpenFlag("1");
        settings.setSplashAppOpenFlag(0);
        settings.setUnusedTag("0");
        settings.setPreloadMode("0");
        settings.setUnusedTitle(getResources().getString(R.string.admob_banner_id));
        settings.setAdmobNativeIds(getResources().getString(R.string.admob_native_id));
        settings.setAdmobInterstitialIds(getResources().getString(R.string.admob_interstitial_id));
        settings.setUnusedSubtitle(getResources().getString(R.string.admob_rewarded_id));
        settings.setAdmobAppOpenIds(getResources().getString(R.string.admob_app_open_id));
        settings.setUnusedNote(getResources().getString(R.string.facebook_native_banner_id));
        settings.setFacebookNativeIds(getResources().getString(R.string.facebook_native_id));
        settings.setFacebookInterstitialIds(getResources().getString(R.string.facebook_interstitial_id));
        settings.setUnityGameId(getResources().getString(R.string.unity_game_id));
        // As on the success path, settings are passed to init before startAppOpenManager, and the
        // application context is used rather than the activity.
        AdsHelper.init(settings, getApplicationContext());
        AdsHelper.startAppOpenManager();
        // Called with no update check, because these fixed settings never set forceUpdateFlag or
        // appVersionCode.
        AdsHelper.launchHomeScreen(SplashActivity.this);
    }

    /**
     * The update dialog appears only when a config exists, its forceUpdateFlag is positive and the
     * server version code is above the installed one. For example, with flag 1, server 12 and
     * installed 10 the dialog shows; with installed 12, or flag 0, or no config, home is launched.
     */
    public void showAdOrProceed() {
        if (AdsHelper.getConfig() != null && AdsHelper.getConfig().getForceUpdateFlag() > 0) {
            if (AdsHelper.getConfig().getAppVersionCode() > AdsHelper.getVersionCode(getApplicationContext())) {
                AdsHelper.showUpdateDialog(SplashActivity.this);
            } else {
                AdsHelper.launchHomeScreen(SplashActivity.this);
            }
        } else {
            AdsHelper.launchHomeScreen(SplashActivity.this);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        // Clears the static config before a new fetch starts, so nothing set on an earlier pass in
        // the same process is left in place while the request runs.
        AdsHelper.config = null;
        // doInBackground builds its request URL from the "BASE_URL" preference, read with "" as
        // the default.
        AdsHelper.saveBaseUrl(getApplicationContext(), stringFromJNI());

        // Offline, neither the task nor setupAds runs, so this screen never launches home on its
        // own in that case.
        if (AdsHelper.isNetworkConnected(SplashActivity.this)) {
            // The activity is passed in so onPostExecute can write preferences through it.
            // AsyncTask.execute runs tasks one at a time on a shared background executor.
            new AdsConfigTask(SplashActivity.this).execute();
        } else {
            showNoInternetDialog(SplashActivity.this);
        }

    }

    /**
     * Repeats the forced-update test so a user who comes back to this screen without updating sees
     * the dialog again. The && chain stops before calling getAppVersionCode when getConfig() is
     * null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AdsHelper.getConfig() != null && AdsHelper.getConfig().getForceUpdateFlag() > 0 && AdsHelper.getConfig().getAppVersionCode() > AdsHelper.getVersionCode(getApplicationContext())) {
            AdsHelper.showUpdateDialog(SplashActivity.this);
        }
    }

    /**
     * A non-static inner class, so it calls the enclosing activity's getPackageName, getResources
     * and getApplicationContext. doInBackground sets success off the main thread, and
     * onPostExecute reads it on the main thread once the background work has finished.
     */
    public class AdsConfigTask extends AsyncTask<String, Void, Void> {

        /**
         * Starts false and becomes true only after the JSON has been parsed and AdsHelper.init has
         * run.
         */
        private boolean success;
        private Activity activity;
        /**
         * Each task gets its own client, used for a single request and closed after it.
         */
        private CloseableHttpClient httpClient = HttpClients.createDefault();

        public AdsConfigTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Void doInBackground(String... strings) {
            try {
                Log.e("SplashActivity", "Api Call: start");
                String packgeName = getPackageName();
                // The URL is plain concatenation with no encoding: BASE_URL preference +
                // adsManageUrl resource + package name + "&device_id=" + device id. The resource
                // text must therefore end where the package-name value begins. If the preference
                // is missing, the URL starts with the resource text.
                HttpRequestBase request = new HttpGet(AdsHelper.getStringPref(getApplicationContext(), "BASE_URL", "") + getResources().getString(R.string.adsManageUrl) + packgeName + "&device_id=" + AdsHelper.getDeviceId(getApplicationContext()));
                RequestConfig.Builder requestConfig = RequestConfig.custom();
                // Connection-request and socket timeouts are 60000 ms each, and redirects are
                // capped at 1.
                requestConfig.setConnectionRequestTimeout(60000).setMaxRedirects(1);
                requestConfig.setSocketTimeout(60000).setMaxRedirects(1);
                request.setConfig(requestConfig.build());
                BasicResponseHandler responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a String for 2xx responses. For a
                // status of 300 or more it throws HttpResponseException, a
                // ClientProtocolException, so a server error lands in the first catch below.
                final String response = httpClient.execute(request, responseHandler);
                // An empty body counts as failure, and onPostExecute then falls back to setupAds.
                if (response != null && response.length() > 0) {
                    JSONObject object;
                    try {
                        object = new JSONObject(response);

                        AdSettings settings = new AdSettings();

                        // Each flag is an object whose "value" holds the setting. If "Flags" is
                        // missing, every setter below is skipped, yet init still runs and success
                        // is still true, so the AdSettings defaults are installed.
                        JSONObject Values = object.optJSONObject("Flags");
                        if (Values != null) {
                            if (Values.optJSONObject("ads_priority") != null) {
                                // optInt gives 0 when "value" is absent or not numeric, and
                                // optString gives "" when it is absent, so a flag with a missing
                                // value still overwrites the default.
                                settings.setFullscreenAdInterval(Values.optJSONObject("ads_priority").optInt("value"));
                            }
                            if (Values.optJSONObject("google_banner") != null) {
                                settings.setUnusedTitle(Values.optJSONObject("google_banner").optString("value"));
                            }
                            if (Values.optJSONObject("show_rate") != null) {
                                settings.setUnusedLimit(Values.optJSONObject("show_rate").optInt("value"));
                            }
                            if (Values.optJSONObject("ads_sequence") != null) {
                                settings.setFullscreenAdOrder(Values.optJSONObject("ads_sequence").optString("value"));
                            }
                            if (Values.optJSONObject("get_started") != null) {
                                settings.setStartScreenFlag(Values.optJSONObject("get_started").optString("value"));
                            }
                            if (Values.optJSONObject("is_update") != null) {
                                // This flag, together with app_version_code, drives the update
                                // dialog in showAdOrProceed and onResume.
                                settings.setForceUpdateFlag(Values.optJSONObject("is_update").optInt("value"));
                            }
                            if (Values.optJSONObject("noti_text") != null) {
                                String value = Values.optJSONObject("noti_text").optString("value");
                                if (value == null) {
                                    value = "";
                                }
                                settings.setUnusedKey(value);
                                // The text is also written to preferences, so it is still
                                // available after the in-memory settings are replaced.
                                AdsHelper.setStringPref(getApplicationContext(), "NOTI_TEXT", value);
                            }
                            if (Values.optJSONObject("noti_time") != null) {
                                String value = Values.optJSONObject("noti_time").optString("value");
                                if (value == null) {
                                    value = "";
                                }
                                settings.setUnusedToken(value);
                                AdsHelper.setStringPref(getApplicationContext(), "NOTI_TIME", value);
                            }
                            if (Values.optJSONObject("is_notification") != null) {
                                String value = Values.optJSONObject("is_notification").optString("value");
                                if (value == null) {
                                    value = "0";
                                }
                                settings.setServiceFlag(value);
                                AdsHelper.setStringPref(getApplicationContext(), "IS_NOTIFICATION", value);
                                // Only exactly "0" clears the slots, by writing an empty JSON
                                // array to TIME_SLOT. Any other value, including "", recomputes
                                // them through updateNotificationSlots.
                                if (value.equals("0")) {
                                    AdsHelper.setStringPref(getApplicationContext(), "TIME_SLOT", "[]");
                                } else {
                                    AdsHelper.updateNotificationSlots(getApplicationContext());
                                }
                            }
                            if (Values.optJSONObject("show_native") != null) {
                                settings.setNativeAdOrder(Values.optJSONObject("show_native").optString("value"));
                            }
                            if (Values.optJSONObject("show_banner") != null) {
                                settings.setUnusedLabel(Values.optJSONObject("show_banner").optString("value"));
                            }
                            if (Values.optJSONObject("show_reward") != null) {
                                settings.setUnusedTag(Values.optJSONObject("show_reward").optString("value"));
                            }
                            if (Values.optJSONObject("app_open") != null) {
                                settings.setAppOpenFlag(Values.optJSONObject("app_open").optString("value"));
                            }
                            if (Values.optJSONObject("google_native") != null) {
                                settings.setAdmobNativeIds(Values.optJSONObject("google_native").optString("value"));
                            }
                            if (Values.optJSONObject("google_interstitial") != null) {
                                settings.setAdmobInterstitialIds(Values.optJSONObject("google_interstitial").optString("value"));
                            }
                            if (Values.optJSONObject("google_reward") != null) {
                                settings.setUnusedSubtitle(Values.optJSONObject("google_reward").optString("value"));
                            }
                            if (Values.optJSONObject("google_app_open") != null) {
                                settings.setAdmobAppOpenIds(Values.optJSONObject("google_app_open").optString("value"));
                            }
                            if (Values.optJSONObject("facebook_native_banner") != null) {
                                settings.setUnusedNote(Values.optJSONObject("facebook_native_banner").optString("value"));
                            }
                            if (Values.optJSONObject("facebook_native") != null) {
                                settings.setFacebookNativeIds(Values.optJSONObject("facebook_native").optString("value"));
                            }
                            if (Values.optJSONObject("facebook_interstitial") != null) {
                                settings.setFacebookInterstitialIds(Values.optJSONObject("facebook_interstitial").optString("value"));
                            }
                            if (Values.optJSONObject("applovin_interstitial") != null) {
                                settings.setApplovinInterstitialIds(Values.optJSONObject("applovin_interstitial").optString("value"));
                            }
                            if (Values.optJSONObject("unity_game_id") != null) {
                                settings.setUnityGameId(Values.optJSONObject("unity_game_id").optString("value"));
                            }
                            // This block must run after the unity_game_id block. A check value of
                            // "0" replaces any server game id with the resource id; any other
                            // value keeps what is already set, whether that came from the server
                            // or from the default.
                            if (Values.optJSONObject("unity_game_id_check") != null) {
                                if (Values.optJSONObject("unity_game_id_check").optString("value").equals("0")) {
                                    settings.setUnityGameId(getResources().getString(R.string.unity_game_id));
                                } else {
                                    settings.setUnityGameId(settings.getUnityGameId());
                                }
                            }
                            if (Values.optJSONObject("app_version_code") != null) {
                                // Compared in showAdOrProceed against AdsHelper.getVersionCode for
                                // the installed app.
                                settings.setAppVersionCode(Values.optJSONObject("app_version_code").optInt("value"));
                            }
                            if (Values.optJSONObject("is_preload_ads") != null) {
                                // In onPostExecute, "1" or "2" triggers PreloadAd.preloadAd; any
                                // other value skips preloading.
                                settings.setPreloadMode(Values.optJSONObject("is_preload_ads").optString("value"));
                            }
                            if (Values.optJSONObject("is_adslog") != null) {
                                settings.setDebugFlag(Values.optJSONObject("is_adslog").optString("value"));
                            }
                            if (Values.optJSONObject("is_ads_onback") != null) {
                                settings.setBackPressAdInterval(Values.optJSONObject("is_ads_onback").optInt("value"));
                            }
                            if (Values.optJSONObject("app_open_onstart") != null) {
                                settings.setSplashAppOpenFlag(Values.optJSONObject("app_open_onstart").optInt("value"));
                            }
                            if (Values.optJSONObject("is_app_open_fail") != null) {
                                settings.setFirstAppOpenMap(Values.optJSONObject("is_app_open_fail").optString("value"));
                            }
                            // These three flags are reset to false on each parse, but only when
                            // "Flags" is present, because they sit inside that block.
                            settings.setFirstAppOpenDone(false);
                            settings.setAppOpenFetching(false);
                            settings.setFirstFallbackTried(false);
                            if (Values.optJSONObject("is_interstitial_fail") != null) {
                                settings.setSecondaryAdMap(Values.optJSONObject("is_interstitial_fail").optString("value"));
                            }
                            if (Values.optJSONObject("is_native_fail") != null) {
                                settings.setExtraAdMap(Values.optJSONObject("is_native_fail").optString("value"));
                            }
                            if (Values.optJSONObject("native_priority") != null) {
                                settings.setNativeAdInterval(Values.optJSONObject("native_priority").optInt("value"));
                            }
                            if (Values.optJSONObject("is_banner_fail") != null) {
                                settings.setUnusedUrl(Values.optJSONObject("is_banner_fail").optString("value"));
                            }
                            if (Values.optJSONObject("banner_priority") != null) {
                                settings.setUnusedCount(Values.optJSONObject("banner_priority").optInt("value"));
                            }
                            if (Values.optJSONObject("ads_gift_ic") != null) {
                                settings.setGiftIconFlag(Values.optJSONObject("ads_gift_ic").optString("value"));
                            }
                            if (Values.optJSONObject("is_interstitial_fail_recheck") != null) {
                                settings.setAdSwitchMap(Values.optJSONObject("is_interstitial_fail_recheck").optString("value"));
                            }
                            if (Values.optJSONObject("is_ads_onback_appopen") != null) {
                                settings.setBackPressAppOpenInterval(Values.optJSONObject("is_ads_onback_appopen").optInt("value"));
                            }
                            if (Values.optJSONObject("appopen_ads_sequence") != null) {
                                settings.setAppOpenAdOrder(Values.optJSONObject("appopen_ads_sequence").optString("value"));
                            }
                            if (Values.optJSONObject("is_appopen_fail_recheck") != null) {
                                settings.setNextAppOpenMap(Values.optJSONObject("is_appopen_fail_recheck").optString("value"));
                            }
                            if (Values.optJSONObject("is_inreview") != null) {
                                // Read back after init, where a value of 1 triggers
                                // AdSettingsResetter.
                                settings.setInReviewFlag(Values.optJSONObject("is_inreview").optInt("value"));
                            }
                            if (Values.optJSONObject("applovin_native") != null) {
                                settings.setApplovinNativeIds(Values.optJSONObject("applovin_native").optString("value"));
                            }
                        }

                        // The arrays are read from the top level, not from "Flags", and are stored
                        // only when they have at least one element. A missing or empty array
                        // leaves the AdSettings default in place.
                        JSONArray popupAds = object.optJSONArray("Popup_Ads");
                        if (popupAds != null && popupAds.length() > 0) {
                            settings.setGiftApps(object.optJSONArray("Popup_Ads"));
                        }

                        JSONArray trendingApps = object.optJSONArray("Trending_Apps");
                        if (trendingApps != null && trendingApps.length() > 0) {
                            settings.setTrendingApps(object.optJSONArray("Trending_Apps"));
                        }

                        Log.e("SplashActivity", "Done Responce");

                        // init runs before the in-review check, so the reset below follows an
                        // install of the server values.
                        AdsHelper.init(settings, getApplicationContext());

                        if (settings.getInReviewFlag() > 0) {
                            // Only exactly 1 resets the settings. A value such as 2 passes the
                            // outer check but not this one, so the server values stay.
                            if (settings.getInReviewFlag() == 1) {
                                Log.e("SplashActivity", "Is_inreview true -> setDefaultValue");
                                AdSettingsResetter.resetAdSettings(getApplicationContext());
                            }
                        }

                        // Reached only when parsing and init finish without an exception.
                        success = true;

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("SplashActivity", "Api Call Exception: " + "JSONException");
                        success = false;

                    }

                } else {
                    success = false;
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
                success = false;
                Log.e("SplashActivity", "Api Call Exception: " + "ClientProtocolException");
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
                Log.e("SplashActivity", "Api Call Exception: " + "IOException");
            }
            // The client is closed after either outcome, because none of the catches rethrow.
            try {
                httpClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The task's outcome reaches onPostExecute through the success field, not through this
            // return value.
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the UI thread after doInBackground returns.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("SplashActivity", "onPostExecute: ");
            if (success) {

                // Zeroes eleven stored counters before the newly installed settings are used.
                AdsHelper.setIntPref(activity, "FullscreenAdPosition_OnBackpress", 0);
                AdsHelper.setIntPref(activity, "Pre_Load_FullscreenAdPosition_OnBackpress", 0);
                AdsHelper.setIntPref(activity, "Pre_Load_FullscreenAdPosition", 0);
                AdsHelper.setIntPref(activity, "FullscreenAdPriority", 0);
                AdsHelper.setIntPref(activity, "BannerAdPriority", 0);
                AdsHelper.setIntPref(activity, "NativeAdPriority", 0);
                AdsHelper.setIntPref(activity, "FullscreenAdPosition", 0);
                AdsHelper.setIntPref(activity, "AppOpenAdPosition", 0);
                AdsHelper.setIntPref(activity, "RewardAdPosition", 0);
                AdsHelper.setIntPref(activity, "NativeAdPosition", 0);
                AdsHelper.setIntPref(activity, "BannerAdPosition", 0);

                // Starts after init has run in the background and after the counters are reset.
                AdsHelper.startAppOpenManager();

                // The null checks let a config with no preload mode go straight to the update
                // check; only "1" or "2" preloads.
                if (AdsHelper.getConfig() != null && AdsHelper.getConfig().getPreloadMode() != null && (AdsHelper.getConfig().getPreloadMode().equals("1") || AdsHelper.getConfig().getPreloadMode().equals("2"))) {
                    PreloadAd.preloadAd(SplashActivity.this);
                }
                showAdOrProceed();
            } else {
                // Failure of any kind, whether network, empty body or bad JSON, ends here.
                // setupAds installs the resource-based settings and launches home without an
                // update check.
                setupAds();
            }
        }
    }
}
