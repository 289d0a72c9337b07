/*
 * Opens the web page named by the URL's url parameter inside WebShellPage, but only after the
 * location wait calls back. A missing or empty url parameter makes the command invalid.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.b.PageNavigateAction;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.ApiParams;
import com.baidu.mapframework.webshell.WebShellPage;

public class CostShareApiCommand extends ApiCommand {

    private ApiParams params;

    public CostShareApiCommand(String aUrl) {
        params = new ApiParams(aUrl);
    }

    @Override
    public boolean isValid() {
        // Only a non-empty url value is required; its format is not checked.
        return !TextUtils.isEmpty(params.getParam("url"));
    }

    @Override
    public void execute(final OpenApiController aController) {
        LocationWaiter locationWaiter = new LocationWaiter();
        locationWaiter.requestLocation(new LocationWaiter.LocationCallback2() {
            @Override
            public void onLocationReady() {
                // The url value is read again here, when the callback fires, from the same parsed
                // params.
                openWebPage(params.getParam("url"), aController);
            }
        });
    }

    private void openWebPage(String url, OpenApiController controller) {
        Bundle bundle = new Bundle();
        // WebShellPage gets the address under the webview_url key and is opened in map mode.
        bundle.putString("webview_url", url);
        PageNavigateAction redirector = new PageNavigateAction(
                controller, EntryUtils.LaunchMode.MAP_MODE);
        redirector.navigateTo(WebShellPage.class, bundle);
    }

}
