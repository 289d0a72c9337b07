/*
 * Sends a geocoding URL to one of two pages in clean mode. An address becomes a POI search for
 * that text. A location alone opens the POI detail map at that point. GeoCoderParams picks the
 * type and prefers the address when both are given.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.util.BundleHelper;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.b.PageNavigateAction;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.params.GeoCoderParams;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;

public class GeoCoderApiCommand extends ApiCommand {

    private GeoCoderParams params;

    public GeoCoderApiCommand(String aUrl) {
        params = new GeoCoderParams(aUrl);
    }

    @Override
    public boolean isValid() {
        // At least one of address or location is required, matching the two cases in which a coder
        // type gets set.
        return !TextUtils.isEmpty(params.getAddress()) || params.getLocation() != null;
    }

    @Override
    public void execute(OpenApiController aController) {
        Bundle bundle = new Bundle();
        PageNavigateAction redirector = new PageNavigateAction(aController, EntryUtils.LaunchMode.CLEAN_MODE);
        switch (params.getCoderType()) {
            case GEO_CODER_TYPE:
                bundle.putString("SearchKey", params.getAddress());
                // Tells the search page that the key came through the open API.
                bundle.putBoolean("from_openapi", true);
                redirector.navigateTo(PoiSearchPage.class, bundle);
                break;
            case REVERSE_GEO_CODER_TYPE:
                // The zoom is 15 when the URL's value parses to 0, as set in ApiParams.
                OpenApiUtils.setMapZoom(params.getZoom());
                BundleHelper.putIntIfAbsent(bundle, "MapLevel", params.getZoom());
                bundle.putInt("index", 0);
                // The reverse type is only set when location is non-null, so these reads always
                // have a point.
                bundle.putInt("poiX", params.getLocation().x);
                bundle.putInt("poiY", params.getLocation().y);
                bundle.putBoolean("FromGeo", true);
                redirector.navigateTo(PoiDetailMapPage.class, bundle);
                break;
            default:
                break;
        }
    }

}
