package com.baidu.wallet.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesManager {

    private PreferencesManager() {
    }

    /**
     * The names of the wallet's services, keyed by their ids as text.
     */
    public static SharedPreferences getServiceListPrefs(Context context) {
        return context.getSharedPreferences("bd_wallet_service_list", Context.MODE_PRIVATE);
    }
}
