package com.baidu.mapframework.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** The map settings an older version kept move into the app settings at the start. */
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
    public void legacyMapSettingsMoveIntoTheAppSettingsOnce() {
        Preferences legacy = Preferences.build(context, "map_pref");
        legacy.putBoolean("favopen", false);

        MapPrefsMigrator.applyLegacyPrefs();

        assertFalse(GlobalConfig.getInstance().isFavouriteLayerOn());
        assertTrue(legacy.getBoolean("favopen", false));
    }

    @Test
    public void theSignInFlagsAreKeptWhereTheFavouritesReadThem() {
        // FavoritePage reads them through AccountPrefs, from the app's default store
        GlobalConfig.getInstance().setmIsLoginJust(1);
        GlobalConfig.getInstance().setmIsLogout(1);
        assertEquals(1, Preferences.build(context).getInt("ACCOUNT_IS_LOGIN_JUST", 0));
        assertEquals(1, Preferences.build(context).getInt("ACCOUNT_IS_LOGOUT", 0));
    }
}
