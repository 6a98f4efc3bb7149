package com.example.Aspi.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.example.Aspi.app.Commons.HomeMainCommonActivityCCI;
import com.example.Aspi.app.Commons.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** With no ad config to be had, the launcher's splash goes on to the home screen. */
    @Test
    public void launcherStartsSplashThenHome() throws Exception {
        List<Activity> screens = AppLauncher.launch(2000);
        assertEquals(SplashActivity.class, screens.get(0).getClass());
        assertEquals(HomeMainCommonActivityCCI.class, screens.get(screens.size() - 1).getClass());
    }
}
