/*
 * Parses an open-API URL's query into a map and derives the fields shared by every parameter
 * class: coordinate type, traffic, map bounds, center point and zoom. Subclasses read their extra
 * keys from the same map. Bounds and center are parsed with the normalised coordinate type.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.Map;

public class ApiParams {
    protected final String coordType;
    protected String traffic;
    protected MapBound bound;
    protected Point center;
    protected int zoom;

    protected final Map<String, String> params;

    public ApiParams(String aUrl) {
        params = EntryUtils.parseParams(aUrl);
        coordType = OpenApiUtils.normalizeCoordType(params.get("coord_type"));
        traffic = params.get("traffic");
        bound = OpenApiUtils.parseMapBound(params.get("bounds"), coordType);
        center = OpenApiUtils.parsePoint(params.get("center"), coordType);
        // The cast truncates, so zoom=12.7 gives 12. A value that ends up as 0, such as 0.4,
        // becomes the default 15.
        zoom = (int) OpenApiUtils.parseDoubleSafe(params.get("zoom"));
        zoom = zoom == 0 ? 15 : zoom;
    }

    public String getParam(String aName) {
        return params.get(aName);
    }
}
