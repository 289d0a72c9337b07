package com.baidu.baidumaps;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.started;
import static com.baidu.baidumaps.Steps.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.guide.NewGuideScreen;
import com.baidu.baidumaps.sharelocation.page.SharelocationMainPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The start: the launcher screen, the first-launch agreement and guide, the map, and an entry intent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
    }

    /**
     * One test: the application starts once per process, as on a device.
     */
    @Test
    public void theFirstLaunchShowsTheGuideTheNextGoesToTheMapAndAnEntryIntentOpensItsPage() {
        launcher();
        acceptDialogs();
        Intent guide = started(NewGuideScreen.class);

        // the guide's OK button opens the map; from then on the launcher goes straight to it
        NewGuideScreen guideScreen = Robolectric.buildActivity(NewGuideScreen.class, guide).setup().get();
        click(guideScreen, "guide_button_ok");
        started(MapsActivity.class);

        Dialog before = ShadowDialog.getLatestDialog();
        WelcomeScreen again = launcher();
        assertTrue(again.isFinishing());
        assertEquals(before, ShadowDialog.getLatestDialog());
        started(MapsActivity.class);

        // a notification's intent (no action) goes through the entry to its page
        Bundle extras = new Bundle();
        extras.putBoolean("fromOutside", true);
        Intent intent = EntryUtils.buildIntent(SharelocationMainPage.class, EntryUtils.LaunchMode.NORMAL_MODE, extras);
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        // the entry waits for the map to be ready
        idle(2);
        assertEquals(SharelocationMainPage.class, top(maps).getClass());
        assertTrue(top(maps).getArguments().getBoolean("fromOutside"));
    }

    private static WelcomeScreen launcher() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class, intent).setup().get();
        idle();
        return welcome;
    }

    private static void acceptDialogs() {
        for (int i = 0; i < 2; i++) {
            // a volume key, pressed and let go, answers neither dialog
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
            idle();
            click(dialog.getWindow().getDecorView(), "positiveButton");
        }
    }
}
