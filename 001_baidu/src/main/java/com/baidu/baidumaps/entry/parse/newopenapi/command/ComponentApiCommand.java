/*
 * Handles a component-style open-API URL: after the location wait calls back, every query
 * parameter of the URL is passed to UrlParamComponentAction in map mode.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.b.UrlParamComponentAction;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

public class ComponentApiCommand extends ApiCommand {
    private String url;

    public ComponentApiCommand(String aUrl) {
        this.url = aUrl;
    }

    @Override
    public boolean isValid() {
        // No checks are made, so every URL given to this command is accepted.
        return true;
    }

    @Override
    public void execute(final OpenApiController aController) {
        final LocationWaiter locationHelper = new LocationWaiter();
        locationHelper.requestLocation(new LocationWaiter.LocationCallback2() {
            @Override
            public void onLocationReady() {
                // The waiter's listeners are detached first, inside the callback, so this runs
                // after the location is ready.
                locationHelper.removeAllListeners();
                UrlParamComponentAction redirector = new UrlParamComponentAction(
                        aController, EntryUtils.LaunchMode.MAP_MODE);
                redirector.dispatchUrlParams(EntryUtils.parseParams(url));
            }
        });
    }
}
