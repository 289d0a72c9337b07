/*
 * Exposes the common map-view fields and classifies the request by which of them is usable.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

public class MapViewParams extends ApiParams {

    public MapViewParams(String aUrl) {
        super(aUrl);
    }

    public enum ViewType {
        MAP_BOUND,
        ZOOM_POINT
    }

    public ViewType getViewType() {
        // Valid bounds win over a valid center. When neither is valid, null is returned to the
        // caller.
        return OpenApiUtils.isValidBound(bound) ? ViewType.MAP_BOUND :
               OpenApiUtils.isValidPoint(center) ? ViewType.ZOOM_POINT : null;
    }

    public MapBound getBound() {
        return bound;
    }

    public int getZoom() {
        return zoom;
    }

    public Point getCenter() {
        return center;
    }

    public String getTraffic() {
        return traffic;
    }
}
