/*
 * Adds the URL's uid and show_type values to the common parameters, both kept as the raw strings
 * read from the map.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

public class DetailParams extends ApiParams {
    private String uid;
    private String showType;

    public DetailParams(String aUrl) {
        super(aUrl);
        uid = params.get("uid");
        showType = params.get("show_type");
    }

    public String getUid() {
        return uid;
    }

    public String getShowType() {
        return showType;
    }
}
