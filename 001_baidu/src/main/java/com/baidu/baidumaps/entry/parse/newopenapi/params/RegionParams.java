/*
 * Stores the URL's region already URL-encoded, so getRegion returns encoded text, while the name
 * is returned as given.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;

public class RegionParams extends ApiParams {
    private String region;
    private String name;

    public RegionParams(String aUrl) {
        super(aUrl);
        region = OpenApiUtils.urlEncode(params.get("region"));
        name = params.get("name");
    }

    public String getRegion() {
        return region;
    }

    public String getName() {
        return name;
    }
}
