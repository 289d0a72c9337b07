package com.baidu.navisdk.util.verify;

import android.content.Context;

/**
 * Identifies the installed app for the engine's log header.
 */
public class AppVerifier {

    private static AppVerifier sInstance;

    private final Context mContext;

    private AppVerifier(Context context) {
        mContext = context;
    }

    public static synchronized AppVerifier getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppVerifier(context);
        }
        return sInstance;
    }

    /**
     * The user id the system gave the installed app.
     */
    public long getVerifiedUID() {
        return mContext.getApplicationInfo().uid;
    }
}
