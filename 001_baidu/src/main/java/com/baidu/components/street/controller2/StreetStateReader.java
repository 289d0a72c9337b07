/*
 * Fills the road and indoor fields of the shared StreetState from an incoming bundle, copies pitch
 * and heading to and from the map status, and reads floor entries from extraState. It pairs with
 * PanoramaController, because the streetscape source it reads is what
 * PanoramaController.buildBundle writes. Floor lookups depend on loadStreet having filled
 * extraState.floors.
 */
package com.baidu.components.street.controller2;

import android.os.Bundle;

import com.baidu.components.street.core.LogUtil2;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.map.MapStatus;

import java.util.ArrayList;
import java.util.HashMap;

public class StreetStateReader extends StreetControllerBase {

    public StreetStateReader() {
        super();
    }

    public void readFromBundle(Bundle extras) {
        if (extras == null) {
            return;
        }

        streetData.resetRoadState();

        streetData.indoorSource = extras.getString("from_source");
        // Only "streetscape" and "share" are handled; any other source sets indoorSource and
        // nothing else.
        if ("streetscape".equals(streetData.indoorSource)) {
            streetData.indoorId = extras.getString("com.baidu.BaiduMap.StreetScape.INDOORID");
            streetData.bookType = extras.getString("book_type");
            streetData.movieCount = extras.getInt("movie_count");
            streetData.bookTel = extras.getString("book_tel");
            streetData.bookWeb = extras.getString("book_web");
        } else
            if ("share".equals(streetData.indoorSource)) {
                LogUtil2.debug("statistic: extra from share");
                ControlLogStatistics.getInstance().addLog("map_streetscape_from_url");
                // An iid key marks a bird-eye share link: indoorId comes from iid and streetId
                // from pid. Otherwise indoorId comes from panoid and streetId is not set here.
                if (extras.containsKey("iid")) {
                    streetData.birdEyeEnabled = true;
                    streetData.indoorId = extras.getString("iid");
                    streetData.streetId = extras.getString("pid");
                } else {
                    streetData.birdEyeEnabled = false;
                    streetData.indoorId = extras.getString("panoid");
                }

                try {
                    // getInt returns 0 when heading is missing or not stored as an int.
                    streetData.heading = extras.getInt("heading");
                } catch (NumberFormatException e) {
                    streetData.heading = 0;
                }

                try {
                    // pitch is parsed as given, without the -(90 + pitch) shift that
                    // PanoramaController applies; a missing or unparsable value gives 0.
                    streetData.pitch = Integer.valueOf(extras.getString("pitch"));
                } catch (NumberFormatException e) {
                    streetData.pitch = 0;
                }

            }

    }

    /**
     * pitch takes overlooking and heading takes rotation.
     */
    public void readMapStatus() {
        MapStatus status = mapController.getMapStatus();
        streetData.pitch = status.overlooking;
        streetData.heading = status.rotation;
    }

    public void writeMapStatus() {
        MapStatus status = mapController.getMapStatus();
        // Does the inverse of readMapStatus: pitch goes to overlooking and heading to rotation,
        // and then the status is written back.
        status.overlooking = streetData.pitch;
        status.rotation = streetData.heading;
        mapController.setMapStatus(status);
    }

    public String getFloorName(int index) {
        ArrayList<HashMap<String, String>> floors = streetData.extraState.floors;
        // Only the upper bound is checked, so an index at or past the size gives null, while a
        // negative index makes ArrayList throw.
        return index < floors.size() ? floors.get(index).get("name") : null;
    }

    public String getFloorPid(int index) {
        ArrayList<HashMap<String, String>> floors = streetData.extraState.floors;
        // Follows the same bound rule as getFloorName but reads the pid key; an entry without pid
        // gives null.
        return index < floors.size() ? floors.get(index).get("pid") : null;
    }

    public ArrayList<String> getFloorNames() {
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<HashMap<String, String>> floors = streetData.extraState.floors;
        for (int i = 0; i < floors.size(); ++i) {
            // Names keep floor order, so position i matches getFloorPid(i).
            names.add(floors.get(i).get("name"));
        }
        return names;
    }

    public int getFloorIndex() {
        return streetData.floorIndex;
    }

    public void setFloorIndex(int index) {
        streetData.floorIndex = index;
    }

    public String getBookTel() {
        return streetData.bookTel;
    }

    public String getBookWeb() {
        return streetData.bookWeb;
    }

    public String getSwitchId() {
        return streetData.switchId;
    }

    public boolean setStreetSwitch(String streetId) {
        // switchId is recorded before the switch, even when the base returns false for an empty
        // id.
        streetData.switchId = streetId;
        return super.setSwitchById(streetId, 0);
    }

    public int getPitch() {
        return streetData.pitch;
    }

    public int getHeading() {
        return streetData.heading;
    }

    public String getFromSource() {
        // Returns the source stored by readFromBundle, which may be any string or null.
        return streetData.indoorSource;
    }
}
