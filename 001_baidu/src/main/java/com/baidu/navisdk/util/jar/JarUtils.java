package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Access to the navigation SDK's resources. The SDK is built into the app, so its resources are
 * the app's; they become available once the SDK is given a context (see setAsJar).
 */
public class JarUtils {

    private static Resources sResources = null;

    public static void setAsJar(Context context) {
        sResources = context.getResources();
    }

    /**
     * Whether the SDK's resources are in place, so its pages can be shown.
     */
    public static boolean getAsJar() {
        return sResources != null;
    }

    public static Resources getResources() {
        return sResources;
    }

    public static View inflate(Activity activity, int layoutId, ViewGroup root) {
        return LayoutInflater.from(activity).inflate(layoutId, root);
    }

    public static Animation loadAnimation(Context context, int animId) {
        return AnimationUtils.loadAnimation(context, animId);
    }

    /**
     * Gives the dialog the SDK theme.
     */
    public static void setDialogThemeField(Dialog dialog, Resources.Theme theme) {
        dialog.getContext().getTheme().setTo(theme);
    }
}
