package com.baidu.android.pay.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks the wallet's resources up by name in the app's package. A name that is not there gives 0,
 * "" or null.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name);
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getLayout(Context context, String name) {
        return getLayoutId(context, name);
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    public static String getText(Context context, String name) {
        int id = getStringId(context, name);
        return id == 0 ? "" : context.getText(id).toString();
    }

    public static int getColor(Context context, String name) {
        int id = getIdentifier(context, name, "color");
        return id == 0 ? 0 : context.getResources().getColor(id);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static Drawable getDrawable(Context context, String name) {
        int id = getDrawableId(context, name);
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    public static float getDimension(Context context, String name) {
        int id = getIdentifier(context, name, "dimen");
        return id == 0 ? 0 : context.getResources().getDimension(id);
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }
}
