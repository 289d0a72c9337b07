/*
 * Opens the POI detail map page for a single marker described by an open-API query. The
 * constructor parses the raw query, and isValid requires a valid location point and a non-empty
 * title. execute applies the traffic and zoom settings, packs the marker fields into a Bundle and
 * navigates in clean mode.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.util.BundleHelper;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.b.PageNavigateAction;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.params.PoiParams;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;

public class MarkerApiCommand extends ApiCommand {

    private PoiParams request;

    public MarkerApiCommand(String rawQuery) {
        request = new PoiParams(rawQuery);
    }

    @Override
    public boolean isValid() {
        // The location check matters because execute reads the location's x and y directly.
        return OpenApiUtils.isValidPoint(request.getLocation())
                && !TextUtils.isEmpty(request.getTitle());
    }

    @Override
    public void execute(OpenApiController controller) {
        OpenApiUtils.postTrafficState(request.getTraffic());
        OpenApiUtils.setMapZoom(request.getZoom());

        Bundle bundle = new Bundle();
        BundleHelper.putStringIfAbsent(bundle, "poi_name", request.getTitle());
        BundleHelper.putStringIfAbsent(bundle, "poi_addr", request.getContent());
        BundleHelper.putStringIfAbsent(bundle, "uid", request.getUid());
        BundleHelper.putStringIfAbsent(bundle, "traffic", request.getTraffic());
        // A level or price of 0 is passed as null rather than "0", so an unset numeric value is
        // not sent as a string.
        BundleHelper.putStringIfAbsent(bundle, "placerate", request.getLevel() == 0 ? null : String.valueOf(request.getLevel()));
        BundleHelper.putStringIfAbsent(bundle, "price", request.getPrice() == 0 ? null : String.valueOf(request.getPrice()));
        BundleHelper.putIntIfAbsent(bundle, "MapLevel", request.getZoom());

        // The page gets a single marker, so index is 0 and its position comes from the parsed
        // location.
        bundle.putInt("index", 0);
        bundle.putInt("poiX", request.getLocation().x);
        bundle.putInt("poiY", request.getLocation().y);

        PageNavigateAction mapAction
                = new PageNavigateAction(controller, EntryUtils.LaunchMode.CLEAN_MODE);
        mapAction.navigateTo(PoiDetailMapPage.class, bundle);
    }

}
