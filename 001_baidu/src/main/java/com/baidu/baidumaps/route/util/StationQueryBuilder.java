/*
 * Builds the two strings for a bus line or station correction request through a lazily created
 * single instance. buildQueryParams returns the stat URL from StatUrlBuilder first and, second,
 * the stat query for the given line and station names followed by citycode and city parameters.
 * The query embeds device info from SysOSAPIv2, which includes the current location only when
 * LocationManager reports it valid.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.common.util.StatUrlBuilder;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.util.SysOSAPIv2;

public class StationQueryBuilder {
    /**
     * INSTANCE is created when InstanceHolder is first loaded, on the first getInstance call, with
     * JVM class initialization guarding it.
     */
    private static class InstanceHolder {
        private static final StationQueryBuilder INSTANCE = new StationQueryBuilder();
    }

    public static StationQueryBuilder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private StationQueryBuilder() {

    }

    /**
     * Returns null when either name array is null; currentCityName needs at least one entry.
     */
    public String[] buildQueryParams(String[] currentCityName, int currentCityId, String[] lineNames, String[] stationNames) {
        if (lineNames == null || stationNames == null) {
            return null;
        }
        String statUrl = StatUrlBuilder.buildBusCorrectionUrl(0, currentCityName);

        String sdkInfo = null;
        if (LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
            // Longitude and latitude are cast to int, dropping any fractional part.
            Point currentPoint = new Point((int) loc.longitude, (int) loc.latitude);
            sdkInfo = SysOSAPIv2.getInstance().getSataInfo(true, currentPoint);
        } else {
            sdkInfo = SysOSAPIv2.getInstance().getSataInfo(false, null);
        }

        StringBuilder resultBuilder = new StringBuilder();
        String query = StatUrlBuilder.buildStatQuery(lineNames, stationNames, sdkInfo);
        resultBuilder.append(query);
        resultBuilder.append("&citycode=");
        resultBuilder.append(currentCityId);
        resultBuilder.append("&city=");
        // The first entry of the city-name array is the city name, as in the stat URL.
        resultBuilder.append(currentCityName[0]);

        String[] result = new String[2];
        result[0] = statUrl;
        result[1] = resultBuilder.toString();

        return result;
    }
}
