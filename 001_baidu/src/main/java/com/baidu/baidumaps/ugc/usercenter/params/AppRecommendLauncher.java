/*
 * Static helpers for opening web pages: one opens a URL in WebShellPage, optionally tagging it
 * with a page type whose start time is recorded in PerformanceMonitor; the other splits a URL's
 * query into a key-value map.
 */
package com.baidu.baidumaps.ugc.usercenter.params;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.webshell.WebShellPage;

import java.util.HashMap;

public class AppRecommendLauncher {

    public static void launchWebPage(Context context, String url, String webPageType) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        // Without a type the page opens untagged and no start time is recorded.
        if (webPageType != null) {
            bundle.putString("WebPagType", webPageType);
            PerformanceMonitor.getInstance().addStartTime(webPageType, System.currentTimeMillis());
        }
        TaskManagerFactory.getTaskManager().navigateTo(context, WebShellPage.class.getName(), bundle);
    }

    public static HashMap<String, String> parseUrlParams(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Splits like UserCenterUrlUtils.parseUrlParams, dropping the text up to the first "?",
        // but values are kept as they appear.
        int sep = url.indexOf("?");
        String sub = url.substring(sep + 1, url.length());
        String[] kvsep = sub.split("&");
        // Pieces without '=' are dropped, a value keeps any later '=', and a repeated key keeps
        // its last value, so a=1&b&a=x=2 gives {a: x=2}.
        for (String str : kvsep) {
            int eqpos = str.indexOf("=");
            if (eqpos != -1) {
                String key = str.substring(0, eqpos);
                String value = str.substring(eqpos + 1, str.length());
                params.put(key, value);
            }
        }
        return params;
    }
}
