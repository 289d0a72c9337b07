/*
 * Opens a location-sharing page for the aid value taken from the raw query. isValid requires aid
 * to be present and non-empty, and execute hands it to the sharing parser.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.OpenSharelocationParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

public class SharelocationApiCommand extends ApiCommand {

    private String aid;

    public SharelocationApiCommand(String rawQuery) {
        aid = EntryUtils.parseParams(rawQuery).get("aid");
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(aid);
    }

    @Override
    public void execute(OpenApiController controller) {
        new OpenSharelocationParser(controller).openSharelocationPage(aid);
    }

}
