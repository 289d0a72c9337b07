package com.baidu.mapframework.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.baidu.baidumaps.common.mapview.MapPrefsMigrator;
import com.baidu.platform.comapi.MapSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings are kept in SharedPreferences and read back under the names they were written. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsTest {
    private Context context;

    @Before
    public void init() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        // the app's settings live in the context that MapSdk keeps
        context = MapSdk.getContext();
    }

    @Test
    public void appSettingsPersistInTheirStore() {
        GlobalConfig config = GlobalConfig.getInstance();
        config.setAllBright(true);
        config.setPoiShowImageWithoutWifi(2);
        config.setLastLocationCityCode(131);

        Preferences stored = Preferences.build(context, "global_config");
        assertTrue(stored.getBoolean("all_bright", false));
        assertEquals(2, stored.getInt("poi_show_image_without_wifi", 0));
        assertEquals(131, config.getLastLocationCityCode());
    }

    @Test
    public void legacyMapSettingsMoveIntoTheAppSettingsOnce() {
        Preferences legacy = Preferences.build(context, "map_pref");
        legacy.putBoolean("favopen", false);

        MapPrefsMigrator.applyLegacyPrefs();

        assertFalse(GlobalConfig.getInstance().isFavouriteLayerOn());
        assertTrue(legacy.getBoolean("favopen", false));
    }

    @Test
    public void storesAreSeparateAndKeysCanBeDropped() {
        Preferences app = Preferences.build(context);
        Preferences share = Preferences.build(context, "shareLocation");
        app.putString("nick", "lin");
        share.putLong("lastUpdateTime", 42L);

        assertNull(share.getString("nick", null));
        assertEquals(42L, Preferences.build(context, "shareLocation").getLong("lastUpdateTime", 0));
        app.removeKey("nick");
        assertNull(app.getString("nick", null));
        share.clear();
        assertTrue(share.getAll().isEmpty());
    }
}
