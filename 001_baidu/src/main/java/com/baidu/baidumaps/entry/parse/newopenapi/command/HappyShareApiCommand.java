/*
 * Opens a fixed web address in WebShellPage after the location wait calls back. The last located
 * city code, the current position and the statistics parameters are appended to its query string.
 * A start time is logged with PerformanceMonitor under the same page-type name that the bundle
 * passes to the page.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;

import com.baidu.baidumaps.common.util.StatUrlBuilder;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.b.PageNavigateAction;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.webshell.WebShellPage;

public class HappyShareApiCommand extends ApiCommand {
    public HappyShareApiCommand(String aUrl) {

    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void execute(final OpenApiController aController) {
        LocationWaiter locationWaiter = new LocationWaiter();
        locationWaiter.requestLocation(new LocationWaiter.LocationCallback2() {
            @Override
            public void onLocationReady() {
                openHappyShare(aController);
            }
        });
    }

    private void openHappyShare(OpenApiController aController) {
        String PageItemName_HappyShare = "WebPG";
        Bundle bundle = new Bundle();
        String url = "http://map.baidu.com/zt/happy/mobile";
        // The base address has no '?', so one is added while the first parameter still begins with
        // '&'. This gives a query such as ?&cityid=<code>&x=<lon>&y=<lat>&bt=third.
        if (!url.contains("?")) {
            url += "?";
        }
        url += "&cityid=" + (GlobalConfig.getInstance().getLastLocationCityCode());
        // Longitude and latitude are cast to int, which drops the fraction; for example, 116.39
        // becomes 116.
        url += "&x=" + ((int) LocationManager.getInstance().getCurLocation(null).longitude);
        url += "&y=" + ((int) LocationManager.getInstance().getCurLocation(null).latitude);
        url += "&bt=third";
        url += StatUrlBuilder.buildRequestParams();
        bundle.putString("webview_url", url);
        bundle.putString("WebPagType", PageItemName_HappyShare);
        // The time is recorded just before navigation, keyed by the same WebPG name that the
        // bundle carries as WebPagType.
        PerformanceMonitor.getInstance().addStartTime(PageItemName_HappyShare,
                System.currentTimeMillis());
        PageNavigateAction redirector = new PageNavigateAction(aController, EntryUtils.LaunchMode.MAP_MODE);
        redirector.navigateTo(WebShellPage.class, bundle);
    }
}
