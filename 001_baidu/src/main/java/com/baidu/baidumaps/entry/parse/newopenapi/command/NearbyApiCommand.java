/*
 * Opens the nearby page from an open-API query once a location fix is ready. The constructor
 * parses the raw query into a title, keyword, radius and center type. execute fills in the name,
 * keyword and radius up front, then requests a location; in the callback it adds the center point
 * and navigates in clean mode. isValid checks the center point only when the center type is
 * CENTER_POINT, and every other type passes.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;

import com.baidu.baidumaps.common.util.BundleHelper;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.b.PageNavigateAction;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.params.NearbyParams;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.platform.comapi.basestruct.Point;

public class NearbyApiCommand extends ApiCommand {

    private NearbyParams request;

    public NearbyApiCommand(String rawQuery) {
        request = new NearbyParams(rawQuery);
    }

    @Override
    public boolean isValid() {
        switch (request.getCenterType()) {
            case CENTER_POINT:
                return OpenApiUtils.isValidPoint(request.getCenter());
            default:
                return true;
        }
    }

    @Override
    public void execute(final OpenApiController controller) {
        // Declared final so the anonymous location callback can still add the center to it.
        final Bundle bundle = new Bundle();
        bundle.putString("NearByName", request.getTitle());
        BundleHelper.putStringIfAbsent(bundle, "direct_nearbysearch_key", request.getQuery());
        BundleHelper.putIntIfAbsent(bundle, "nearby_search_radius", request.getRadius());

        new LocationWaiter().requestLocation(new LocationWaiter.LocationCallback2() {
            @Override
            public void onLocationReady() {
                putCenterPoint(bundle);
                PageNavigateAction nearbyAction
                        = new PageNavigateAction(controller, EntryUtils.LaunchMode.CLEAN_MODE);
                nearbyAction.navigateTo(NearbyPage.class, bundle);
            }
        });
    }

    /**
     * Runs inside the callback, so MY_LOCATION reads the user's position only after the location
     * request has finished. MY_LOCATION and CENTER_POINT each write CenterPtX, CenterPtY and a
     * wherefrom source tag. Any other center type leaves the bundle without a center.
     */
    private void putCenterPoint(Bundle bundle) {
        switch (request.getCenterType()) {
            case MY_LOCATION:
                Point myPoint = EntryUtils.getMyLocation();
                bundle.putInt("CenterPtY", myPoint.y);
                bundle.putInt("CenterPtX", myPoint.x);
                bundle.putString("wherefrom", "openapicommend");
                break;
            case CENTER_POINT:
                bundle.putInt("CenterPtX", request.getCenter().x);
                bundle.putInt("CenterPtY", request.getCenter().y);
                bundle.putString("wherefrom", "poipoint");
                break;
        }
    }

}
