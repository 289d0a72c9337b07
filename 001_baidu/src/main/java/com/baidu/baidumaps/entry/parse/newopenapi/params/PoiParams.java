/*
 * Holds a single point-of-interest request: its location parsed with the URL's coordinate type,
 * the title, content and uid strings, and level and price as doubles. It also exposes the common
 * traffic and zoom values.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.platform.comapi.basestruct.Point;

public class PoiParams extends ApiParams {
    private Point location;
    private String title;
    private String content;
    private double level;
    private double price;
    private String uid;

    public PoiParams(String aUrl) {
        super(aUrl);
        location = OpenApiUtils.parsePoint(params.get("location"), coordType);
        title = params.get("title");
        content = params.get("content");
        // Level and price are kept as doubles, unlike zoom and the radius in other classes, which
        // are cast to int.
        level = OpenApiUtils.parseDoubleSafe(params.get("level"));
        price = OpenApiUtils.parseDoubleSafe(params.get("price"));
        uid = params.get("uid");
    }

    public Point getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public double getLevel() {
        return level;
    }

    public double getPrice() {
        return price;
    }

    public String getUid() {
        return uid;
    }

    public String getTraffic() {
        return traffic;
    }

    public int getZoom() {
        return zoom;
    }
}
