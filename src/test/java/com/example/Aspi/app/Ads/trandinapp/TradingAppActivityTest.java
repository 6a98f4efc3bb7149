/*
 * Tests TradingAppActivity in its two modes, picked by the AdsHelper.fromGiftKey extra: the gift
 * list with a back button, and the trending list with a close button that asks before exiting.
 * Set-up gives AdsHelper one gift app and two trending apps, so list sizes of 1 and 2 show which
 * array the activity displays. open builds and sets up the activity, then idles the main looper so
 * posted work has run before the assertions.
 */
package com.example.Aspi.app.Ads.trandinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdSettings;
import com.example.Aspi.app.Ads.manage.AdsHelper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: the gift list with back, the trending list with close and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class TradingAppActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AdSettings settings = new AdSettings();
        // One gift entry; each entry carries app_name, app_icon and app_id.
        settings.setGiftApps(new JSONArray("[{\"app_name\":\"Gift\",\"app_icon\":\"puzzle.png\",\"app_id\":\"g.one\"}]"));
        // Two trending entries, so the trending list is told apart from the one-entry gift list by
        // its count.
        settings.setTrendingApps(new JSONArray("[{\"app_name\":\"A\",\"app_icon\":\"torch.png\",\"app_id\":\"t.one\"},"
                + "{\"app_name\":\"B\",\"app_icon\":\"notes.png\",\"app_id\":\"t.two\"}]"));
        // init runs in set-up, before any open, so the activity is created after AdsHelper holds
        // these settings.
        AdsHelper.init(settings, app);
    }

    private TradingAppActivity open(boolean fromGift) {
        Intent intent = new Intent(app, TradingAppActivity.class).putExtra(AdsHelper.fromGiftKey, fromGift);
        TradingAppActivity activity = Robolectric.buildActivity(TradingAppActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void gift_listsGiftAppsAndBackCloses() {
        TradingAppActivity gift = open(true);
        assertEquals(1, ((RecyclerView) gift.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // In gift mode the close button is hidden and back is the only way out.
        assertEquals(View.GONE, gift.findViewById(R.id.btnClose).getVisibility());
        gift.findViewById(R.id.btnBack).performClick();
        assertTrue(gift.isFinishing());
    }

    @Test
    public void trending_listsTrendingAppsAndCloseAsksToExit() {
        TradingAppActivity trending = open(false);
        assertEquals(2, ((RecyclerView) trending.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.GONE, trending.findViewById(R.id.btnBack).getVisibility());
        trending.findViewById(R.id.btnClose).performClick();
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, here the exit
        // confirmation.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click runs any work the positive button posted before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(trending.isFinishing());
    }
}
