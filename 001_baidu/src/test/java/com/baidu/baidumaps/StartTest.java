package com.baidu.baidumaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.guide.NewGuideScreen;
import com.baidu.baidumaps.sharelocation.page.SharelocationMainPage;
import com.baidu.mapframework.app.fpstack.BasePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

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
        Intent guide = nextStarted();
        assertEquals(NewGuideScreen.class.getName(), guide.getComponent().getClassName());

        // the guide's OK button opens the map; from then on the launcher goes straight to it
        NewGuideScreen guideScreen = Robolectric.buildActivity(NewGuideScreen.class, guide).setup().get();
        click(guideScreen.getWindow().getDecorView(), "guide_button_ok");
        assertEquals(MapsActivity.class.getName(), nextStarted().getComponent().getClassName());

        Dialog before = ShadowDialog.getLatestDialog();
        WelcomeScreen again = launcher();
        assertTrue(again.isFinishing());
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(MapsActivity.class.getName(), nextStarted().getComponent().getClassName());

        // a notification's intent (no action) goes through the entry to its page
        Bundle extras = new Bundle();
        extras.putBoolean("fromOutside", true);
        Intent intent = EntryUtils.buildIntent(SharelocationMainPage.class, EntryUtils.LaunchMode.NORMAL_MODE, extras);
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        // the entry waits for the map to be ready
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        BasePage top = (BasePage) maps.getPageStack().peek();
        assertEquals(SharelocationMainPage.class, top.getClass());
        assertTrue(top.getArguments().getBoolean("fromOutside"));
    }

    private static WelcomeScreen launcher() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return welcome;
    }

    private static void acceptDialogs() {
        for (int i = 0; i < 2; i++) {
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "positiveButton");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private static void click(View root, String idName) {
        root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()))
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
