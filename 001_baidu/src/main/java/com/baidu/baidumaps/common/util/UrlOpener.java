/*
 * Opens a URL in an external app through an ACTION_VIEW intent, showing a short toast when no
 * activity can handle it.
 */
package com.baidu.baidumaps.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class UrlOpener {

    /**
     * 打开外部App
     */
    public static void openUrl(String url, Context ctx) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Checks for a matching activity before starting, since startActivity with none would
            // throw; any exception from parsing or starting also ends in the toast.
            List<ResolveInfo> configList = ctx.getPackageManager().queryIntentActivities(intent, 0);
            if (configList == null || configList.size() == 0) {
                Toast.makeText(ctx, "没有找到可以下载链接的应用.", Toast.LENGTH_SHORT).show();
            } else {
                ctx.startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(ctx, "没有找到可以下载链接的应用.", Toast.LENGTH_SHORT).show();
        }
    }

}
