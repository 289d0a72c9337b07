/*
 * Handles a street-view share by keeping the whole raw query. On execute, it parses that query
 * into both a bundle and a parameter map for the share parser. Any query counts as valid.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.StreetScapeShareParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

/**
 * 街景命令
 *
 */
public class StreetScapeApiCommand extends ApiCommand {

    private String url;

    public StreetScapeApiCommand(String rawQuery) {
        url = rawQuery;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void execute(OpenApiController controller) {
        StreetScapeShareParser parser = new StreetScapeShareParser(controller);
        parser.handleStreetScapeShare(EntryUtils.parseBundle(url), EntryUtils.parseParameters(url));
    }
}
