package com.baidu.navisdk.comapi.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.routeguide.subview.menu.RGMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The navigation settings page and the guidance menu change the same settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NaviSettingsTest {

    @Test
    public void whatTheGuidanceMenuChoosesTheSettingsShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(activity, Activity.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        BNaviModuleManager.initContext(activity);
        BNSettingManager settings = BNSettingManager.getInstance(activity);
        assertEquals(0, settings.getVoiceMode());
        assertTrue(settings.isOverSpeedSpeakEnable());
        assertEquals(1, settings.getNaviDayAndNightMode());

        RGMenu menu = new RGMenu(activity, new FrameLayout(activity), null);
        menu.updateVoiceMode(2);
        assertEquals(2, settings.getVoiceMode());

        CheckBox speeding = new CheckBox(activity);
        speeding.setId(R.id.bnav_rg_checkbox_speeding);
        menu.onCheckedChanged(speeding, false);
        assertFalse(settings.isOverSpeedSpeakEnable());
        assertEquals(activity.getString(R.string.nsdk_string_rg_overspeed_off), ShadowToast.getTextOfLatestToast());
    }
}
