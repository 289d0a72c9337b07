package com.baidu.baidumaps.personalcenter.commonplace;

import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.common.config.Preferences;

/**
 * Helpers around the user's common places (home and company).
 */
public class CommonPlaceUtils {

    /**
     * Which common places are set, for statistics: "0" none, "1" home only, "2" company only,
     * "3" both.
     */
    public static String getStatisticsCategory() {
        Preferences prefs = Preferences.build(BaiduMapApplication.getInstance().getApplicationContext());
        int category = 0;
        if (!TextUtils.isEmpty(prefs.getString("shortcut_home_address", ""))) {
            category |= 1;
        }
        if (!TextUtils.isEmpty(prefs.getString("shortcut_company_address", ""))) {
            category |= 2;
        }
        return String.valueOf(category);
    }
}
