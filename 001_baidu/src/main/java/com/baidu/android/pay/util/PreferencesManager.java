package com.baidu.android.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesManager {

    private final SharedPreferences prefs;

    private PreferencesManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("bd_wallet_pay", Context.MODE_PRIVATE);
    }

    public static PreferencesManager getPreferencesManager(Context context) {
        return new PreferencesManager(context);
    }

    /**
     * Whether the user's card data has been repaired on the server.
     */
    public void setRepaired(boolean repaired) {
        prefs.edit().putBoolean("is_repaired", repaired).commit();
    }
}
