/*
 * Runs the app's launch under Robolectric and checks the screen order from start to finish. The
 * first activity started must be the splash and the last must be the get-started screen. A click
 * on that screen's start button must then end on the home screen.
 */
package com.example.Aspi.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.trandinapp.GetStartedActivity;
import com.example.Aspi.app.Commons.HomeMainCommonActivityCCI;
import com.example.Aspi.app.Commons.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * With no ad config to be had, the splash installs its fallback settings, whose start-screen
     * flag opens the get-started screen; its start button leads to the home screen.
     */
    @Test
    public void launcherStartsSplashThenGetStartedThenHome() throws Exception {
        // Only the first and last entries are checked, so extra screens opened between the splash
        // and get-started still pass.
        List<Activity> screens = AppLauncher.launch(2000);
        assertEquals(SplashActivity.class, screens.get(0).getClass());
        Activity getStarted = screens.get(screens.size() - 1);
        assertEquals(GetStartedActivity.class, getStarted.getClass());

        // The click runs the button's handler at once; of the screens that follow it, only the
        // last one is checked.
        getStarted.findViewById(R.id.btnStartApp).performClick();
        List<Activity> next = AppLauncher.follow(null, 2000);
        assertEquals(HomeMainCommonActivityCCI.class, next.get(next.size() - 1).getClass());
    }
}
