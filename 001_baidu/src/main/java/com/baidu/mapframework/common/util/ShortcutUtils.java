/*
 * Places a home-screen shortcut that opens a named component through a deep-link intent, and skips
 * the request when the launcher already lists an entry with the same title. addComponentShortcut
 * builds the target intent and asks shortcutExists. That check queries the launcher's favorites
 * table through a content URI from getLauncherFavoritesContentUri. The URI in turn needs the
 * provider authority that getLauncherAuthority finds in the default home app's package. When any
 * step of that lookup yields nothing or throws, the check reports no shortcut, so the install
 * broadcast is sent.
 */
package com.baidu.mapframework.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.platform.comapi.MapSdk;

import java.net.URISyntaxException;

public class ShortcutUtils {

    private static final String TABLE_FAVORITES = "favorites";
    private static final String PARAMETER_NOTIFY = "notify";
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";
    private static final String PERMISSION_READ = "com.android.launcher.permission.READ_SETTINGS";
    private static final String PERMISSION_WRITE = "com.android.launcher.permission.WRITE_SETTINGS";

    public static void addComponentShortcut(String className, String shortCutName, int resId) {
        // The label and the icon both depend on these values, so an empty name or a non-positive
        // resource id ends the call before anything is built.
        if(TextUtils.isEmpty(shortCutName) || resId <= 0) {
            return;
        }

        Context context = MapSdk.getContext();

        Intent shortcutIntent = null;
        // For className "Foo", the deep link path becomes "component?comName=Foo".
        String param = "component?comName=" + className;
        try {
            // Intent-URI syntax: the fragment between "#Intent;" and "end" sets the scheme and
            // target package on the parsed intent.
            shortcutIntent = Intent.getIntent("intent://map/" + param
                    + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap.customGear;end");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(ACTION_INSTALL_SHORTCUT);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        // Only the title decides whether a shortcut exists, because the query below never reads
        // the intent argument.
        if (!shortcutExists(context, shortCutName, shortcutIntent)) {
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);
            // Asks the launcher not to add a second copy of a shortcut with this name.
            intent.putExtra(EXTRA_SHORTCUT_DUPLICATE, false);
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context, resId);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Returns true only when the favorites query returns at least one row; a null URI, a null
     * cursor or any exception leaves the result false.
     */
    private static boolean shortcutExists(Context appContext,
                                          String title, Intent shortcutIntent) {
        boolean exists = false;
        final Uri contentUri = getLauncherFavoritesContentUri(appContext);
        if (contentUri != null) {
            final ContentResolver cr = appContext.getContentResolver();
            try {
                Cursor c = cr.query(contentUri,new String[] { "title", "iconResource" },
                        "title=?", new String[] { title }, null);
                if (c != null) {
                    try {
                        exists = c.moveToFirst();
                    } finally {
                        // Closing in finally releases the cursor even when moveToFirst throws.
                        c.close();
                    }
                }
            } catch (Exception e) {}

        }
        return exists;
    }

    private static Uri getLauncherFavoritesContentUri(Context context) {
        String authority = getLauncherAuthority(context);
        if (authority == null) {
            return null;
        }
        return Uri.parse("content://" + authority
                + "/" + TABLE_FAVORITES + "?"
                + PARAMETER_NOTIFY + "=true");
    }

    /**
     * Resolves the default home activity, then scans its package's providers and returns the
     * authority of the first one guarded by the launcher settings read or write permission, or
     * null when none matches.
     */
    private static String getLauncherAuthority(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        ResolveInfo res = context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (res != null) {
            String pkgName = res.activityInfo.packageName;
            if (pkgName != null && !pkgName.equals("")) {
                PackageInfo packInfo = null;
                try {
                    packInfo = context.getPackageManager().getPackageInfo(
                            pkgName, PackageManager.GET_PROVIDERS);
                } catch (PackageManager.NameNotFoundException e) {

                }
                if (packInfo != null && packInfo.providers != null) {
                    // The first provider matching either permission wins, so provider order
                    // decides the result when several match.
                    for (final ProviderInfo provider : packInfo.providers) {
                        if (PERMISSION_READ.equals(provider.readPermission)) {
                            return provider.authority;
                        }
                        if (PERMISSION_WRITE.equals(provider.writePermission)) {
                            return provider.authority;
                        }
                    }
                }
            }
        }
        return null;
    }
}
