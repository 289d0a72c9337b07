package com.baidu.navisdk.ui.util;

import android.content.Context;

/**
 * Finds the SDK's drawables and colours by name, for the look the views ask for.
 */
public class BNStyleManager {

    public static int getDrawableResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * 0 (transparent) for an unknown name.
     */
    public static int getColor(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return id == 0 ? 0 : context.getResources().getColor(id);
    }
}
