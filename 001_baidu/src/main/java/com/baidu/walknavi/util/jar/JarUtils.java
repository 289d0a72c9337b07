package com.baidu.walknavi.util.jar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.walknavi.BNaviModuleManager;

/**
 * The walk navigation module's resources. Run as a jar (its asset, getJarName, is there) they are
 * set by setAsJar and the module's pages can be shown; otherwise they are those of the context the
 * module was given.
 */
public class JarUtils {
    private static Resources sResources;

    public static String getJarName() {
        return "walknavi.jar";
    }

    public static void setAsJar(Context context) {
        sResources = context.getResources();
    }

    public static boolean getAsJar() {
        return sResources != null;
    }

    public static Resources getResources() {
        return sResources != null ? sResources : BNaviModuleManager.getContext().getResources();
    }

    public static View inflate(Activity activity, int layoutId, ViewGroup root) {
        return LayoutInflater.from(activity).inflate(layoutId, root);
    }

    public static Animation loadAnimation(Context context, int animId) {
        return AnimationUtils.loadAnimation(context, animId);
    }
}
