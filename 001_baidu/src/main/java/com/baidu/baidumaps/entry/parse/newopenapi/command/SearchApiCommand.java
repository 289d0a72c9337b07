/*
 * Runs a clean-mode keyword POI search from an open-API query. isValid requires a non-empty query.
 * execute configures the parser according to the query's bound type and attaches extra search
 * parameters before searching.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.PoiKeywordParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.SearchParams;

import java.util.HashMap;

public class SearchApiCommand extends ApiCommand {

    private SearchParams request;

    public SearchApiCommand(String rawQuery) {
        request = new SearchParams(rawQuery);
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(request.getQuery());
    }

    @Override
    public void execute(OpenApiController controller) {
        PoiKeywordParser parser = new PoiKeywordParser(controller, EntryUtils.LaunchMode.CLEAN_MODE);

        HashMap<String, Object> params = new HashMap<>();
        // The lbs_spec_src value is forwarded only when it is present and non-empty.
        String spcSrcValue = request.getParam("lbs_spec_src");
        if(!TextUtils.isEmpty(spcSrcValue))
            params.put("lbs_spec_src",spcSrcValue);

        params.put("search_start_src","internal_invoke_openapi");
        // A bound type other than these three leaves the parser with no area restriction set here.
        switch (request.getBoundType()) {
            case MAP_BOUND:
                parser.setBounds(request.getBound());
                break;
            // Besides the bound derived from the center and radius, the parser also receives the
            // raw radius and center, and the radius is repeated as the distance parameter.
            case CENTER_RADIUS:
                parser.setBounds(EntryUtils.buildMapBound(request.getCenter(), request.getRadius()));
                parser.setRadius(request.getRadius());
                parser.setCenter(request.getCenter());
                params.put("distance", request.getRadius());
                break;
            case REGION:
                parser.setCityName(request.getRegion());
                params.put("bt", "external_input");
                break;
        }
        parser.setExtraParams(params);

        parser.searchPoi(request.getQuery());
    }

}
