/*
 * Reads a geocoding request: an address string, or a location point parsed with the URL's
 * coordinate type. The constructor sets the coder type from whichever one is present. The address
 * wins when both are present, and the type stays null when neither is.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.platform.comapi.basestruct.Point;

public class GeoCoderParams extends ApiParams {
    private CoderType coderType;
    private String address;
    private Point location;

    public GeoCoderParams(String aUrl) {
        super(aUrl);
        address = params.get("address");
        // Parsed with the same coordinate type as the common center.
        location = OpenApiUtils.parsePoint(params.get("location"), coordType);
        if (!TextUtils.isEmpty(address)) {
            coderType = CoderType.GEO_CODER_TYPE;
        } else if (location != null) {
            coderType = CoderType.REVERSE_GEO_CODER_TYPE;
        }
    }

    public enum CoderType {
        GEO_CODER_TYPE, REVERSE_GEO_CODER_TYPE
    }

    public String getAddress() {
        return address;
    }

    public Point getLocation() {
        return location;
    }

    public int getZoom() {
        return zoom;
    }

    public CoderType getCoderType() {
        return coderType;
    }
}
