/*
 * Turns a banner JSON object into a MovieBanner, copying the image, url, id and update_time keys
 * as strings. Each key is copied only when present, so missing keys leave the matching field null.
 * parse runs the same code through the BaseParser interface. Numeric values are coerced, so an id
 * of 7 is stored as "7".
 */
package com.baidu.baidumaps.poi.movie.parser;

import com.baidu.baidumaps.poi.movie.model.MovieBanner;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerParser extends BaseParser {
    @Override
    public BaseObject parse(JSONObject jSONObject) throws JSONException {
        return parseBanner(jSONObject);
    }

    /**
     * Each call builds a new MovieBanner; a value that cannot be read as a string throws
     * JSONException to the caller.
     */
    public MovieBanner parseBanner(JSONObject jSONObject) throws JSONException {
        MovieBanner moviesBannerType = new MovieBanner();
        if (jSONObject.has("image")) {
            moviesBannerType.image = jSONObject.getString("image");
        }
        if (jSONObject.has("url")) {
            moviesBannerType.url = jSONObject.getString("url");
        }
        if (jSONObject.has("id")) {
            moviesBannerType.bannerId = jSONObject.getString("id");
        }
        if (jSONObject.has("update_time")) {
            moviesBannerType.updateTime = jSONObject.getString("update_time");
        }
        return moviesBannerType;
    }
}
