/*
 * Wraps the data engine's street switch and info calls behind empty-input checks and keeps the
 * resulting ids in the shared StreetState. At construction, subclasses get the map controller from
 * the current map view, so a map view must exist before any controller is built. loadStreet
 * refreshes extraState, which getStreetInfo and the floor accessors read afterwards.
 */
package com.baidu.components.street.controller2;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.components.street.state.StreetState;
import com.baidu.components.street.info.StreetInfo;
import com.baidu.components.street.listener.DataEngineListener;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.map.MapController;

/**
 * Shared base that gives street controllers the map controller and the StreetState singleton.
 */
public class StreetControllerBase {
    protected MapController mapController;
    protected StreetState streetData;
    private MapController.MapControlMode controlMode;

    /**
     * The constructor is package-private, so only subclasses in this package can be built.
     */
    StreetControllerBase() {
        mapController = MapViewFactory.getInstance().getMapView().getController();
        // The tracked mode starts at DEFAULT without touching the map, so a later
        // setControlMode(DEFAULT) is skipped.
        controlMode = MapController.MapControlMode.DEFAULT;
        streetData = StreetState.getInstance();
    }

    public void setControlMode(MapController.MapControlMode mode){
        // null, or the mode already tracked, is ignored; only a change reaches the map controller.
        if (mode != null && !mode.equals(controlMode)) {
            controlMode = mode;
            mapController.setMapControlMode(mode);
        }
    }

    public void loadStreet(String iid) {
        Bundle args = new Bundle();
        if (iid != null) {
            args.putString("iid", iid);
        }

        streetData.extraState.update(MapDataEngine.getInstance().getCurrentStreetInfo(args));

        // indoorId keeps its previous value when the new info has no street id.
        if (!TextUtils.isEmpty(streetData.extraState.streetId)) {
            streetData.indoorId = streetData.extraState.streetId;
        }
    }

    public StreetInfo getStreetInfo() {
        return streetData.extraState;
    }

    public boolean hasThumbImage(String panoId) {
        // An empty or null id returns false without calling the engine; each switch method below
        // uses the same guard.
        return TextUtils.isEmpty(panoId) ? false : MapDataEngine.getInstance().queryThumbImage(panoId);
    }

    public boolean setSwitchByUid(String uid, String type) {
        return (TextUtils.isEmpty(uid) || TextUtils.isEmpty(type)) ? false : MapDataEngine.getInstance().setStreetSwitchByUID(uid, type);
    }

    public boolean setSwitchById(String streetId, int operation) {
        return TextUtils.isEmpty(streetId) ? false : MapDataEngine.getInstance().setStreetSwitchToId(streetId, operation);
    }

    public boolean setSwitchByGeo(String streetId, String address, long x, long y) {
        return TextUtils.isEmpty(streetId) ? false : MapDataEngine.getInstance().setStreetSwitchToId(streetId, address, x, y);
    }

    public void cancelAndUnregister() {
        MapDataEngine.getInstance().cancelThumbImageRequest();
        MapDataEngine.getInstance().removeDataEngineListener(DataEngineListener.getInstance());
    }

    public void registerListener() {
        // Registers the same singleton listener that cancelAndUnregister removes, so the two calls
        // should be paired.
        MapDataEngine.getInstance().registDataEngineListener(DataEngineListener.getInstance());
    }

    public String getIndoorId() {
        return streetData.indoorId;
    }

    public void setIndoorId(String id) {
        streetData.indoorId = id;
    }

    public String getPanoId() {
        return streetData.streetId;
    }

    /**
     * Clears poiVisible and sets enabled on the shared StreetState.
     */
    public void setLoadPending() {
        streetData.poiVisible = false;
        streetData.enabled = true;
    }

    public boolean isIidMode() {
        // birdEyeEnabled is set by StreetStateReader when a share bundle carries an iid.
        return streetData.birdEyeEnabled;
    }
}
