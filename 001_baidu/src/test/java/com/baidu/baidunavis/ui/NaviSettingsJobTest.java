package com.baidu.baidunavis.ui;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.started;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.navisdk.comapi.setting.BNSettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Navigation settings, from the navi page: a quiet voice silences every warning and is kept. */
@RunWith(RobolectricTestRunner.class)
public class NaviSettingsJobTest {

    @Test
    public void aQuietVoiceTurnsTheWarningsOffLocksThemAndIsShownNextTime() throws Exception {
        MapsActivity maps = startMap();
        waitFor(() -> BaiduNaviManager.sIsBaseEngineInitialized);
        click(maps, "navi");
        click(maps, "bnav_rg_location_layout");
        Intent open = started(BNSettingActivity.class);
        BNSettingActivity page = Robolectric.buildActivity(BNSettingActivity.class, open).setup().get();
        BNSettingManager settings = BNSettingManager.getInstance(page);
        assertTrue(settings.isOverSpeedSpeakEnable());
        assertFalse(page.findViewById(R.id.nav_settings_track_guide).isShown());

        click(page, "nav_settings_voice_mode");
        tapOn(withText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(),
                page.getString(R.string.nav_settings_voice_mode_quiet)));
        assertEquals(2, settings.getVoiceMode());
        assertFalse(settings.isOverSpeedSpeakEnable());
        assertFalse(settings.isStraightSpeakEnable());
        assertEquals(R.drawable.nav_checkout_icon, checkbox(page, R.id.nav_settings_speed_cb));
        // in quiet mode a warning can't be turned back on by itself
        click(page, "nav_settings_speed");
        assertFalse(settings.isOverSpeedSpeakEnable());

        click(page, "nav_settings_back");
        assertTrue(page.isFinishing());
        BNSettingActivity again = Robolectric.buildActivity(BNSettingActivity.class, open).setup().get();
        assertEquals(again.getString(R.string.nav_settings_voice_mode_quiet),
                ((TextView) again.findViewById(R.id.nav_settings_voice_mode_subtitle)).getText().toString());
    }

    private static int checkbox(BNSettingActivity page, int id) {
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
