/*
 * Checks how SmartApplication keeps the user's chosen control-centre shortcuts and how it applies
 * the night-mode setting. loadActions fills getSelectedActions, saveActions stores a list, and the
 * next loadActions reads it back. The tests compare the item types in order. Singletons are reset
 * before and after each test, so every test gets fresh instances bound to its own application.
 */
package com.example.Aspi.app.Centercontrollpack;

import static com.example.Aspi.app.Centercontrollpack.CcTestSupport.installApp;
import static com.example.Aspi.app.Centercontrollpack.CcTestSupport.resetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.appcompat.app.AppCompatDelegate;
import org.robolectric.RuntimeEnvironment;

import com.example.Aspi.app.Centercontrollpack.model.ControlItem;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.prefs.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartApplicationTest {

    private SmartApplication app;

    @Before
    public void setUp() {
        resetSingletons();
        // Robolectric creates the manifest's application class, so the cast to SmartApplication
        // holds.
        app = (SmartApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        resetSingletons();
    }

    /**
     * Only the types are collected, in list order, because the asserts compare order as well as
     * content.
     */
    private List<Integer> types() {
        List<Integer> types = new ArrayList<>();
        for (ControlItem item : app.getSelectedActions()) types.add(item.getType());
        return types;
    }

    // Job 1: the shortcut list starts from the defaults, is saved and restored, app shortcuts included.
    @Test
    public void shortcutListIsLoadedSavedAndRestored() {
        app.loadActions();
        // With nothing saved, the defaults load as 1010, 1000, 1001, 1028.
        assertEquals(Arrays.asList(1010, 1000, 1001, 1028), types());

        // The notes app is installed first, so the restored shortcut is not dropped as a missing
        // app.
        installApp(app, "com.example.notes", "com.example.notes.Main", "Notes");
        ArrayList<ControlItem> chosen = new ArrayList<>(app.getSelectedActions());
        // Removing index 0 drops 1010, which leaves 1000, 1001, 1028 and then 2000 once notes is
        // added.
        chosen.remove(0);
        ControlItem notes = new ControlItem(2000, "Notes", null, true, "com.example.notes");
        // The subtitle carries the activity class name and the tag carries the package; both are
        // checked after the reload.
        notes.setSubtitle("com.example.notes.Main");
        chosen.add(notes);
        app.saveActions(chosen);

        app.loadActions();
        assertEquals(Arrays.asList(1000, 1001, 1028, 2000), types());
        ControlItem restored = app.getSelectedActions().get(3);
        assertEquals("Notes", restored.getTitle());
        assertEquals("com.example.notes", restored.getTag());
        assertEquals("com.example.notes.Main", restored.getSubtitle());
    }

    @Test
    public void shortListsResetToDefaultsAndMissingAppsAreDropped() {
        // An empty saved list loads as the defaults.
        app.saveActions(new ArrayList<>());
        app.loadActions();
        assertEquals(Arrays.asList(1010, 1000, 1001, 1028), types());

        // The stored JSON is written directly: the 2000 entry names the uninstalled com.gone and
        // is dropped, the other three keep their order, and label ends up as the tag and name as
        // the subtitle.
        AppPreferences.getInstance(app).putString("list_key_app_1",
                "[{\"id\":1002,\"label\":\"\",\"name\":\"\"},{\"id\":2000,\"label\":\"com.gone\",\"name\":\"\"},"
                        + "{\"id\":1021,\"label\":\"\",\"name\":\"\"},{\"id\":1000,\"label\":\"com.clock\",\"name\":\"com.clock.Main\"}]");
        app.loadActions();
        assertEquals(Arrays.asList(1002, 1021, 1000), types());
        assertEquals("com.clock", app.getSelectedActions().get(2).getTag());
        assertEquals("com.clock.Main", app.getSelectedActions().get(2).getSubtitle());
    }

    @Test
    public void nightModeFollowsItsSetting() {
        SharedPreferenceUtils.getInstance(app).putBoolean("night_mode", true);
        // onCreate is called again after each change so it reads the new night_mode value and sets
        // the default night mode.
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        SharedPreferenceUtils.getInstance(app).putBoolean("night_mode", false);
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // getInstance is non-null once onCreate has run.
        assertNotNull(SmartApplication.getInstance());
    }
}
