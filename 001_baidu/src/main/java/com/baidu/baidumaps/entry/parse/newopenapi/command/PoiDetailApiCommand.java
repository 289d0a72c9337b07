/*
 * Opens a POI's detail by its uid from an open-API query. The constructor parses the raw query,
 * and isValid requires a non-empty uid. execute runs a clean-mode uid lookup and passes along the
 * requested show type.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.PoiUidParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.params.DetailParams;

public class PoiDetailApiCommand extends ApiCommand {

    private DetailParams request;

    public PoiDetailApiCommand(String rawQuery) {
        request = new DetailParams(rawQuery);
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(request.getUid());
    }

    @Override
    public void execute(OpenApiController controller) {
        final PoiUidParser parser
                = new PoiUidParser(controller, EntryUtils.LaunchMode.CLEAN_MODE);
        parser.searchPoiByUid(request.getUid(), request.getShowType());
    }

}
