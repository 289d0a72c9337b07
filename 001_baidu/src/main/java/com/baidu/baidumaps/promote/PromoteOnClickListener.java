/*
 * Handles a click on a promotion entry. An http link opens a web page with signed tracking
 * parameters, a map-scheme link runs one of two known commands, and anything else shows an
 * unsupported-feature toast. After dispatch it logs the click for pages 2, 3 and 5 and records a
 * statistics event keyed by the page id. Every click ends in reset, which clears the url, context
 * and page id, so each listener acts on at most one click.
 */
package com.baidu.baidumaps.promote;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidumaps.common.util.StatUrlBuilder;
import com.baidu.baidumaps.common.util.UrlResolver;
import com.baidu.baidumaps.game.view.GamePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.Md5Util;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.Arrays;

public class PromoteOnClickListener implements View.OnClickListener {

    private String url = null;
    private int pageId = 0;
    private Context context;

    /**
     * pageId is used as an index into PromoteStatistics.sources, so it must be between 0 and 5.
     */
    public PromoteOnClickListener(String url, int pageId, Context context) {
        this.url = url;
        this.pageId = pageId;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Returns at once for a listener that was already used, since reset leaves url null and
        // pageId 0, or one built with page id 0.
        if (TextUtils.isEmpty(url) || context == null || pageId == 0) {
            reset();
            return;
        }

        if (url.startsWith("http://"))
            openWebUrl(url);
        else if (url.startsWith("examplemap://map/"))
            handleMapScheme(url);
        else
            MToast.show(context, "目前版本不支持此功能");

        // operate log
        if (pageId == 3){
            ControlLogStatistics.getInstance().addLog("MoreToolPG.promote");
        } else if (pageId == 2) {
            ControlLogStatistics.getInstance().addLog("MyLocDetailPG.promote");
        } else if (pageId == 5) {
            ControlLogStatistics.getInstance().addLog("PCenterPG.promote");
        }

        //统计日志
        String statisticsvalue = PromoteStatistics.sources[pageId];
        // Empty entries in sources, such as those for pages 1 and 5, produce no statistics event.
        if (!TextUtils.isEmpty(statisticsvalue) && !TextUtils.isEmpty(url)) {
            StatisticsManager.getInstance().addParam("url", url);
            StatisticsManager.getInstance().addEvent(statisticsvalue);
        }

        reset();
    }

    private void reset() {
        url = null;
        context = null;
        pageId = 0;
    }

    /**
     * For a resolved URL outside the app assets, it splits off the existing query and appends
     * da_src with the page's source name, the phone info string, and pot with the current time in
     * seconds. The whole query is then signed and rejoined with a question mark. An asset URL is
     * passed unchanged. The result opens in WebShellPage with the promote flags set.
     */
    private void openWebUrl(String url) {
        String geoUrl = UrlResolver.resolveUrl(url, context);
        Bundle args = new Bundle();
        String honeDaumap = "";
        if (!geoUrl.startsWith("file:///android_asset/")) {
            // 拆出url中已有的参数
            if (geoUrl.contains("?")) {
                // For example, a resolved url ending in /p?x=1 leaves /p in geoUrl and x=1 in the
                // query, to which da_src is then joined with an ampersand.
                honeDaumap += geoUrl.substring( geoUrl.indexOf('?') + 1,
                                geoUrl.length());
                geoUrl = geoUrl.substring(0,
                                geoUrl.indexOf('?'));
            }
            // url带上来源标识
            String statisticsvalue = PromoteStatistics.sources[pageId];
            if (!TextUtils.isEmpty(honeDaumap))
                honeDaumap += "&";
            honeDaumap += "da_src=" + statisticsvalue;
            honeDaumap += SysOSAPIv2.getInstance().getPhoneInfoUrl();
            long time = System.currentTimeMillis() / 1000;
            if (TextUtils.isEmpty(honeDaumap))
                honeDaumap = "pot=" + String.valueOf(time);
            else
                honeDaumap += "&pot=" + String.valueOf(time);
            honeDaumap = signParams(honeDaumap);
            if (geoUrl.contains("?"))
                args.putString("webview_url", geoUrl + honeDaumap);
            else
                args.putString("webview_url", geoUrl + "?" + honeDaumap);
        } else {
            args.putString("webview_url", geoUrl);
        }
        args.putBoolean("webview_from_promote", true);
        args.putBoolean("webshell_is_bottom_display", false);
        TaskManagerFactory.getTaskManager().navigateTo(context, WebShellPage.class.getName(), args);
    }

    /**
     * Splits on ampersands, sorts the pairs in String order and rejoins them. It then appends
     * sign, set to characters 8 through 23 of the MD5 of the sorted string: b=2&a=1 becomes
     * a=1&b=2&sign= followed by those 16 characters. The output order can therefore differ from
     * the input order.
     */
    private String signParams(String params) {
        StringBuilder innerHref = new StringBuilder();

        String allParams[] = params.split("&");
        Arrays.sort(allParams);
        innerHref.append(allParams[0]);

        for (int i = 1; i < allParams.length; ++i) {
            innerHref.append("&" + allParams[i]);
        }
        String md5Result = Md5Util.md5(innerHref.toString());
        innerHref.append("&sign=" + md5Result.substring(8, 24));

        return innerHref.toString();
    }

    private void handleMapScheme(String url) {
        String commandName = getCommand(url);
        // Only dbl_callback and happiness_share are recognised. A null command or any other name
        // shows the unsupported-feature toast.
        if (commandName != null && commandName.equals("dbl_callback")) {
            ControlLogStatistics.getInstance().addLog("MyLocDetailPG.WABAO");
            TaskManagerFactory.getTaskManager().navigateTo(context, GamePage.class.getName(), new Bundle());
        } else if (commandName != null && commandName.equals("happiness_share")) {
            ControlLogStatistics.getInstance().addLog("MyLocDetailPG.lifeIdentify");
            Bundle bundle = new Bundle();
            String happinessUrl = "http://promo.example/zt/happy/mobile";
            // The base has no query, so a question mark is added and each following parameter
            // begins with an ampersand, giving ?&cityid=...
            if (!happinessUrl.contains("?"))
                happinessUrl += "?";
            happinessUrl += "&cityid=" + DisplayMetricsUtil.getCityId();
            happinessUrl += "&x=" + DisplayMetricsUtil.getLocX();
            happinessUrl += "&y=" + DisplayMetricsUtil.getLocY();
            happinessUrl += "&bt=third";

            happinessUrl += StatUrlBuilder.buildRequestParams();
            bundle.putString("webview_url", happinessUrl);
            PerformanceMonitor.getInstance().addStartTime("WebPG", System.currentTimeMillis());
            TaskManagerFactory.getTaskManager().navigateTo(context,
                    WebShellPage.class.getName(), bundle);
        } else
            MToast.show(context, "目前版本不支持此功能");
    }

    /**
     * 取得command 名字 . eg: examplemap://map/dbl_callback ==> dbl_callback
     */
    private static String getCommand(String aUrl) {
        // Uri.parse treats map as the host, so the path of a scheme URL is the slash-prefixed
        // command, such as /dbl_callback.
        String path = Uri.parse(aUrl).getPath();
        return stripLeadingSlash(path);
    }

    /**
     * 去掉path开头的斜线
     */
    private static String stripLeadingSlash(String aStr) {
        // Drops the first character only when the string is longer than one character, so / stays
        // / and null is returned as null, which handleMapScheme checks.
        return (aStr != null && aStr.length() > 1) ? aStr.substring(1,
                        aStr.length()) : aStr;
    }

}
