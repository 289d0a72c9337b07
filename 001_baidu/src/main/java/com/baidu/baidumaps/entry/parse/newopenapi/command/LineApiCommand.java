/*
 * Turns an open-API query that names a place and a region into a keyword search. The constructor
 * parses the raw query, and isValid requires both a non-empty name and a non-empty region. execute
 * runs a clean-mode keyword search for the name, scoped to the region as the city.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.PoiKeywordParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.RegionParams;

import java.util.HashMap;

public class LineApiCommand extends ApiCommand {

    private RegionParams request;

    public LineApiCommand(String rawQuery) {
        request = new RegionParams(rawQuery);
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(request.getName()) && !TextUtils.isEmpty(request.getRegion());
    }

    @Override
    public void execute(OpenApiController controller) {
        HashMap<String, Object> params = new HashMap<>();
        // Tags the search as started from an internal open-API call.
        params.put("search_start_src", "internal_invoke_openapi");
        final PoiKeywordParser parser
                = new PoiKeywordParser(controller, EntryUtils.LaunchMode.CLEAN_MODE);
        parser.setCityName(request.getRegion());
        parser.setExtraParams(params);
        parser.searchPoi(request.getName());
    }

}
