/*
 * Reads a nearby search: a centre taken from the center parameter as a composite point with latlng
 * and name parts, a query and an integer radius. Without a valid point, the search is centred on
 * the user's own position and titled to match.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.platform.comapi.basestruct.Point;

public class NearbyParams extends ApiParams {

    public enum CenterType {
        MY_LOCATION,
        CENTER_POINT
    }

    /**
     * This field hides the center field of ApiParams, and getCenter returns this one. It stays
     * null for MY_LOCATION.
     */
    private Point center;
    private String title;
    private CenterType centerType;
    private String query;
    private int radius;

    public NearbyParams(String aUrl) {
        super(aUrl);
        OpenApiUtils.CompositePoint compositePoint =
                OpenApiUtils.parseCompositePoint(params.get("center"), coordType, "latlng", "name");
        if (OpenApiUtils.isValidPoint(compositePoint.point)) {
            center = compositePoint.point;
            title = OpenApiUtils.defaultIfEmpty(compositePoint.name, "中心点位置");
            centerType = CenterType.CENTER_POINT;
        } else {
            title = "我的位置";
            centerType = CenterType.MY_LOCATION;
        }
        query = getParam("query");
        // The radius is truncated to an int; for example, 500.9 becomes 500.
        radius = (int) OpenApiUtils.parseDoubleSafe(getParam("radius"));
    }

    public Point getCenter() {
        return center;
    }

    public String getTitle() {
        return title;
    }

    public CenterType getCenterType() {
        return centerType;
    }

    public String getQuery() {
        return query;
    }

    public int getRadius() {
        return radius;
    }
}
