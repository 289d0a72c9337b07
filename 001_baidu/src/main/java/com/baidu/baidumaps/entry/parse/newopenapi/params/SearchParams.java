/*
 * Reads a place search: query text, an integer radius, a centre from the latlng part of the
 * location parameter, and a region name. It reports which of the three scopes to search by.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

public class SearchParams extends ApiParams {

    public enum BoundType {
        MAP_BOUND,
        CENTER_RADIUS,
        REGION
    }

    private String query;
    private int radius;
    private Point center;
    private String region;

    public SearchParams(String aUrl) {
        super(aUrl);
        query = params.get("query");
        radius = (int) OpenApiUtils.parseDoubleSafe(params.get("radius"));
        // Only the point is kept; the composite's name part is dropped.
        center = OpenApiUtils.parseCompositePoint(params.get("location"), coordType, "latlng", "name").point;
        region = params.get("region");
    }

    public BoundType getBoundType() {
        // Valid bounds beat a valid centre, and REGION is the fallback even when region is null.
        return OpenApiUtils.isValidBound(bound) ? BoundType.MAP_BOUND :
               OpenApiUtils.isValidPoint(center) ? BoundType.CENTER_RADIUS : BoundType.REGION;
    }

    public String getQuery() {
        return query;
    }

    public MapBound getBound() {
        return bound;
    }

    public String getRegion() {
        return region;
    }

    public Point getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }
}
