/*
 * Adds a home-screen shortcut for the app through the launcher INSTALL_SHORTCUT broadcast.
 * installShortcut builds an intent that opens WelcomeScreen and uses the app label as the title.
 * It broadcasts only when a label was found and the home launcher's favorites provider has no row
 * with that title. That provider is found by resolving the default home activity and scanning its
 * content providers for one guarded by a launcher settings permission.
 */
package com.baidu.baidumaps.common.util;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.Settings;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.WelcomeScreen;

public class ShortcutHelper {

	public static void installShortcut(Context ctx) {
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		Intent shortcutIntent = createLauncherIntent(ctx);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		String shortcutName = null;
		try {
			final PackageManager pm = ctx.getPackageManager();
			ApplicationInfo mAppInfo  = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			shortcutName = pm.getApplicationLabel(mAppInfo).toString();

		}catch (Exception e) {
			// A failed label lookup leaves the name null, which skips the broadcast below.
			shortcutName = null;
		}
		if (shortcutName != null && !isShortcutInstalled(ctx, shortcutName, shortcutIntent)) {
			intent.putExtra( Intent.EXTRA_SHORTCUT_NAME,shortcutName);
			// Asks the launcher not to add a second copy, on top of the title check already made.
			intent.putExtra("duplicate", false);
			Parcelable iconResource = Intent.ShortcutIconResource.fromContext(ctx, R.drawable.ic_launcher);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,iconResource);
			ctx.sendBroadcast(intent);
		}
	}

	public static boolean isShortcutInstalled(Context context, String name, Intent intent) {
		boolean result = false;
		Uri uri = getFavoritesUri(context);
		if (uri != null) {
			final ContentResolver res = context.getContentResolver();
			try {
				// Only the title is matched and the intent argument is not used, so any shortcut
				// with the same title counts as installed.
				Cursor c = res.query(uri, new String[] { "title", "iconResource" }, "title=?", new String[] { name }, null);
				if (c != null) {
					try {
						result = c.moveToFirst();
					} finally {
						c.close();
					}
				}
			} catch (Exception e) {
			}
		}
		// Returns false when no launcher provider was found or the query threw, so installShortcut
		// goes on to broadcast.
		return result;
	}

	public static boolean isAlwaysFinishActivitiesEnabled(Context ctx) {
		try {
			int alwaysFinishActi = Settings.System.getInt(ctx.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES);
			// The setting reads 1 when enabled; a missing setting is reported as off.
			return alwaysFinishActi == 1 ? true : false;
		} catch (Settings.SettingNotFoundException e) {
			return false;
		}
	}


	static String getHomeLauncherAuthority(Context context){
		String result = null;

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory( Intent.CATEGORY_HOME);
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfo != null) {
			String currentHomePackage = resolveInfo.activityInfo.packageName;
			if(currentHomePackage != null && !currentHomePackage.equals("")){
				try{
					PackageInfo ifo = context.getPackageManager().getPackageInfo(currentHomePackage, PackageManager.GET_PROVIDERS);
					if(ifo != null){
						ProviderInfo[] pi =  ifo.providers;
						if(pi != null){
							for (ProviderInfo providerInfo : pi) {
								// The first provider whose read permission is READ_SETTINGS, or
								// whose write permission is WRITE_SETTINGS, is taken as the
								// favorites provider; any later match is ignored.
								if("com.android.launcher.permission.READ_SETTINGS".equals(providerInfo.readPermission)){
									return providerInfo.authority;
								}
								else if ("com.android.launcher.permission.WRITE_SETTINGS".equals(providerInfo.writePermission)){
									return providerInfo.authority;
								}
							}
						}
					}

				}
				catch (PackageManager.NameNotFoundException e) {

				}

			}
		}

		return result;
	}

	static Uri getFavoritesUri(Context ctx) {
		String authority = getHomeLauncherAuthority(ctx);
		// A null authority yields a null Uri, which isShortcutInstalled treats as not installed.
		return (authority == null) ? null : Uri.parse("content://" + authority + "/favorites?notify=true");
	}
	
	static Intent createLauncherIntent(Context ctx) {
		Intent launcherIntent  = new Intent(Intent.ACTION_MAIN);
		launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		launcherIntent.setComponent(new ComponentName(ctx, WelcomeScreen.class.getName()));
		return launcherIntent;
	}
}
