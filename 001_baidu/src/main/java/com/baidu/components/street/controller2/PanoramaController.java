/*
 * Turns launch extras into StreetState fields for each source (poi, map, usercenter, share, geo,
 * walk), then uses those fields to switch the data engine to a street or to place the map, and
 * copies map status back and forth. readFromBundle must run before startLoading, because
 * startLoading branches on the fromSource it stored. It also builds a bundle in the shape
 * StreetStateReader reads, a route search bundle and a statistics query string. All state lives in
 * the shared StreetState singleton, so other controllers see every value written here.
 */
package com.baidu.components.street.controller2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.components.street.core.LogUtil2;
import com.baidu.components.street.state.StreetState;
import com.baidu.mapframework.api.ComMapApiImp;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * Reads launch extras per source, starts the street switch, and saves or restores map status
 * through the shared StreetState.
 */
public class PanoramaController extends StreetControllerBase{

    public PanoramaController() {
        super();
    }

    /**
     * A source other than the six handled here leaves only the reset state and fromSource.
     */
    public void readFromBundle(Bundle extras) {
        if (extras == null) {
            return;
        }

        streetData.resetPanoState();
        streetData.fromSource = extras.getString("from_source");

        if ("poi".equals(streetData.fromSource)) {
            streetData.poiUid = extras.getString("uid");
            streetData.poiName = extras.getString("poi_name");
            streetData.poiX = extras.getInt("poi_x", 0);
            streetData.poiY = extras.getInt("poi_y", 0);

            int indoor = extras.getInt("has_indoor", 0);
            // Only the value 1 turns the indoor indicator on; a missing key reads as 0 and turns
            // it off.
            if (indoor == 1) {
                streetData.indicatorVisible = true;
            } else {
                streetData.indicatorVisible = false;
            }

            streetData.bookType = extras.getString("book_type");
            // getInt without a default returns 0 when movie_count is absent.
            streetData.movieCount = extras.getInt("movie_count");
            streetData.bookTel = extras.getString("book_tel");
            streetData.bookWeb = extras.getString("book_web");

            // isPoiVisible returns this flag.
            streetData.poiVisible = true;
        } else if ("map".equals(streetData.fromSource)) {
            streetData.centerX = extras.getInt("loc_x", 0);
            streetData.centerY = extras.getInt("loc_y", 0);
            streetData.centerZ = extras.getInt("loc_z", 0);
            streetData.mode = extras.getString("mode");

            // move_dir is stored in rotation and later written as the map rotation.
            streetData.rotation = extras.getInt("move_dir", 0);
            streetData.tilt = extras.getInt("pitch", 0);
            streetData.streetId = extras.getString("panoid");
        } else if ("usercenter".equals(streetData.fromSource)) {
            streetData.centerX = extras.getInt("loc_x", 0);
            streetData.centerY = extras.getInt("loc_y", 0);
            streetData.streetId = extras.getString("panoid");
            streetData.mode = extras.getString("mode");

            streetData.rotation = extras.getInt("move_dir", 0);
            streetData.tilt = extras.getInt("pitch", 0);
        } else if ("share".equals(streetData.fromSource)) {
            ControlLogStatistics.getInstance().addLog("map_streetscape_from_url");
            streetData.streetId = extras.getString("panoid");

            try {
                // The link's heading arrives as a string; a missing or unparsable one gives 0.
                streetData.rotation = Integer.valueOf(extras.getString("heading"));
            } catch (NumberFormatException e) {
                streetData.rotation = 0;
            }
            try {
                int tiltIndex = Integer.valueOf(extras.getString("pitch"));
                // The link's pitch is shifted into a tilt as -(90 + pitch), so pitch 10 gives -100
                // and pitch -90 gives 0; a missing or unparsable value gives 0.
                streetData.tilt = -(90 + tiltIndex);
            } catch (NumberFormatException e) {
                streetData.tilt = 0;
            }
        } else if ("geo".equals(streetData.fromSource)) {
            // loc_x and loc_y go to offsetX and offsetY, which startLoading passes to
            // setSwitchByGeo, not to the map center.
            streetData.offsetX = extras.getInt("loc_x", 0);
            streetData.offsetY = extras.getInt("loc_y", 0);
            // panoid is stored in both panoId and streetId.
            streetData.panoId = streetData.streetId = extras.getString("panoid");
            streetData.mode = extras.getString("mode");

            streetData.rotation = extras.getInt("move_dir", 0);
            streetData.tilt = extras.getInt("pitch", 0);

            streetData.poiName = extras.getString("poi_name");
            streetData.streetName = extras.getString("street_name");
            streetData.streetNumber = extras.getString("street_num");

            streetData.poiVisible = true;
        } else if ("walk".equals(streetData.fromSource)) {
            streetData.streetId = extras.getString("panoid");

            try {
                // Bundle.getInt returns 0 when heading is missing or not stored as an int, so
                // rotation falls back to 0 in those cases.
                streetData.rotation = extras.getInt("heading");
            } catch (NumberFormatException e) {
                streetData.rotation = 0;
            }
            try {
                // pitch is read as an int here, so a missing one gives 0 and a tilt of -(90 + 0) =
                // -90, while the share path falls back to 0.
                int tiltIndex = Float.valueOf(extras.getInt("pitch")).intValue();
                streetData.tilt = -(90 + tiltIndex);
            } catch (NumberFormatException e) {
                streetData.tilt = 0;
            }
            // enabled is cleared only for walk launches; setLoadPending sets it again.
            streetData.enabled = false;
        }
    }

    /**
     * Switches to the launch street in the way each source needs and returns whether the engine
     * accepted the switch; the map and walk routes always return false, and restore matters only
     * for poi.
     */
    public boolean startLoading(boolean restore) {
        boolean validStreet = false;

        if ("share".equals(streetData.fromSource) || "usercenter".equals(streetData.fromSource)) {
            if ("usercenter".equals(streetData.fromSource)) {
                if (LogUtil2.isDebug) {
                    Log.e("qumeiyan", "start loading from user center");
                }
            }
            // Share and usercenter switch straight to the stored streetId with operation 0.
            validStreet = setSwitchById(streetData.streetId, 0);
        } else if ("poi".equals(streetData.fromSource)) {
            if (LogUtil2.isDebug) {
                Log.e("qumeiyan", "start loading from poi");
            }
            // On restore the saved streetId is reused instead of the POI uid.
            validStreet = restore ? setSwitchById(streetData.streetId, 0) : setSwitchByUid(streetData.poiUid, "street");
        } else if ("map".equals(streetData.fromSource)) {
            if (LogUtil2.isDebug) {
                Log.e("qumeiyan", "start loading from map");
            }
            // The map source moves the map itself instead of switching by id, and it only requests
            // the thumbnail and ignores the result.
            MapStatus mapStatus = mapController.getMapStatus();
            mapStatus.panoId = streetData.streetId;
            mapStatus.centerPtX = (int) streetData.centerX;
            mapStatus.centerPtY = (int) streetData.centerY;
            mapStatus.centerPtZ = (int) streetData.centerZ;
            mapStatus.rotation = streetData.rotation;
            mapController.setMapStatus(mapStatus);
            hasThumbImage(streetData.streetId);
        } else if ("geo".equals(streetData.fromSource)) {
            // String.valueOf and append join name and number with no separator, so Main and 12
            // give Main12, and a null part becomes the text null.
            String facade = new StringBuilder(String.valueOf(streetData.streetName)).append(streetData.streetNumber).toString();
            validStreet = setSwitchByGeo(streetData.streetId, facade, (long) streetData.offsetX, (long) streetData.offsetY);
        } else if ("walk".equals(streetData.fromSource)) {
            // Walk switches with operation 1 and discards the result.
            setSwitchById(streetData.streetId, 1);
        }
        return validStreet;
    }

    public StreetState getStreetState() {
        return streetData;
    }

    /**
     * tilt takes overlooking and rotation the map rotation; restoreMapStatus writes them back the
     * same way.
     */
    public void saveMapStatus() {
        MapStatus status = mapController.getMapStatus();
        streetData.tilt = status.overlooking;
        streetData.rotation = status.rotation;

        streetData.centerX = status.centerPtX;
        streetData.centerY = status.centerPtY;
        streetData.centerZ = status.centerPtZ;
        // The map's panoId becomes streetId, which a poi restore later reuses in startLoading.
        streetData.streetId = status.panoId;
    }

    /**
     * Does the inverse of saveMapStatus; the centers are cast to int before they are written to
     * the map.
     */
    public void restoreMapStatus() {
        MapStatus status = mapController.getMapStatus();
        status.overlooking = streetData.tilt;
        status.rotation = streetData.rotation;

        status.centerPtX = (int) streetData.centerX;
        status.centerPtY = (int) streetData.centerY;
        status.centerPtZ = (int) streetData.centerZ;
        status.panoId = streetData.streetId;
        mapController.setMapStatus(status);
    }

    /**
     * Packs the keys that StreetStateReader.readFromBundle reads for the streetscape source,
     * carrying indoorId and the booking fields across.
     */
    public Bundle buildBundle() {
        Bundle extras = new Bundle();
        extras.putString("com.baidu.BaiduMap.StreetScape.INDOORID", streetData.indoorId); // mark the scene id
        extras.putString("from_source", "streetscape");
        extras.putString("book_type", streetData.bookType);
        extras.putInt("movie_count", streetData.movieCount);
        extras.putString("book_tel", streetData.bookTel);
        extras.putString("book_web", streetData.bookWeb);
        return extras;
    }

    /**
     * Builds a route search from my location to one of two ends: the current map center, labelled
     * with the street address, when poiName is null, or else the stored POI uid and coordinates.
     */
    public Bundle buildRouteBundle(Context context, String poiName) {
        Bundle args = new Bundle();
        RouteSearchParam param = new RouteSearchParam();
        param.mBusStrategy = RoutePlanByBusStrategy.LESS_TIME;
        param.mCrossCityBusStrategy = 5;
        param.mMapLevel = 12;

        param.mStartNode.type = 1;
        param.mStartNode.keyword = context.getResources().getString(R.string.nav_text_mylocation);
        // Without a valid fix the start point keeps its default coordinates; the (int) casts drop
        // any fraction of longitude and latitude.
        if (LocationManager.getInstance().isLocationValid()) {
            param.mStartNode.pt.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            param.mStartNode.pt.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }
        param.mEndNode.type = 2;
        String title = streetData.extraState.address;
        param.mCurrentCityId = ComMapApiImp.getInstance().getMapCenterCity();

        if (poiName == null) {
            param.mEndNode.keyword = title;
            // Both branches set the end node type to 1, replacing the 2 set above.
            param.mEndNode.type = 1;
            param.mEndNode.pt.x = (int) MapViewFactory.getInstance().getMapView().getMapStatus().centerPtX;
            param.mEndNode.pt.y = (int) MapViewFactory.getInstance().getMapView().getMapStatus().centerPtY;
        } else {
            param.mEndNode.keyword = poiName;
            param.mEndNode.type = 1;
            param.mEndNode.uid = streetData.poiUid;
            param.mEndNode.pt.x = streetData.poiX;
            param.mEndNode.pt.y = streetData.poiY;
        }
        args.putParcelable("param", param);
        return args;
    }

    /**
     * Returns a query string starting with ? that reports the device, the current street id and
     * the map's overlooking and rotation; bduss stays empty unless the user is logged in.
     */
    public String buildStatsUrl() {
        MapStatus mapStatus = MapViewFactory.getInstance().getMapView().getMapStatus();
        String arguments = "?mobile_model=" + SysOSAPIv2.getInstance().getPhoneType()
                + "&mobile_os_version=" + SysOSAPIv2.getInstance().getOSVersion()
                + "&mobile_app_version=" + SysOSAPIv2.getInstance().getVersionName()
                + "&cuid=" + SysOSAPIv2.getInstance().getCuid()
                + "&extend_street_id=" + MapDataEngine.getInstance().getCurrentStreetId()
                + "&extend_street_pitch=" + mapStatus.overlooking
                + "&extend_street_roll=" + mapStatus.rotation
                + "&bduss=";
        if (SapiAccountHelper.getInstance().isLogin2()) {
            arguments += SapiAccountHelper.getInstance().getBduss("");
        }
        return arguments;
    }

    public void reloadCurrentStreet() {
        // Passing null sends an argument bundle with no iid.
        super.loadStreet(null);
        // streetId is replaced by the engine's current street id after extraState refreshes.
        streetData.streetId = MapDataEngine.getInstance().getCurrentStreetId();
        return;
    }

    @Override
    public boolean setSwitchById(String streetId, int operation) {
        // streetId is recorded even when the switch fails, so every startLoading switch path
        // updates it.
        streetData.streetId = streetId;
        return super.setSwitchById(streetId, operation);
    }

    @Override
    public boolean setSwitchByGeo(String streetId, String address, long x, long y) {
        // As in setSwitchById, the id is stored before the base checks it, so an empty id is still
        // recorded and false is returned.
        streetData.streetId = streetId;
        return super.setSwitchByGeo(streetId, address, x, y);
    }

    public void setHaveIndoor(boolean isVisible) {
        // Overrides the indicator flag that readFromBundle derived from has_indoor.
        streetData.indicatorVisible = isVisible;
    }

    public String getPoiName() {
        return streetData.poiName;
    }

    public boolean isPoiVisible() {
        return streetData.poiVisible;
    }

    public void setPoiVisible(boolean visible) {
        streetData.poiVisible = visible;
    }

    public void setPoiUid(String strPoiUid) {
        // The uid only goes to the data engine; streetData.poiUid is left unchanged.
        MapDataEngine.getInstance().setStreetPOIUID(strPoiUid);
    }

    public void applyPoiUid() {
        // The guard checks streetId but sends poiUid.
        if(!TextUtils.isEmpty(streetData.streetId)) {
            setPoiUid(streetData.poiUid);
        }
    }
}
