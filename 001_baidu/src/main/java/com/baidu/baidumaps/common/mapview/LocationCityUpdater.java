/*
 * Resolves the city of the first location fix once per state through reverse geocoding. It
 * registers on the EventBus only when no sticky CityEvent exists. The first FirstLocatedEvent or
 * OfflineLocatedEvent then starts a ReverseGeocodeTask. searchCallback saves the city code and
 * name in GlobalConfig and posts a CityEvent, which PromoteEventForwarder in this package
 * subscribes to.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.events.AddrSearchResult;
import com.baidu.baidumaps.common.events.CityEvent;
import com.baidu.baidumaps.common.events.FailureResult;
import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.common.beans.LocatedEvent;
import com.baidu.mapframework.common.beans.OfflineLocatedEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.util.task.TaskCallback;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.search.AddrResult;

import de.greenrobot.event.EventBus;

public class LocationCityUpdater implements Stateful {

    private EventBus eventBus = EventBus.getDefault();
    /**
     * Set as soon as a request is sent, so at most one reverse geocode runs per instance, even if
     * it fails.
     */
    private boolean firstLocationDone;
    private boolean registered;
    private boolean requesting;
    private TaskCallback<FailureResult> searchCallback = new TaskCallback<FailureResult>() {
        @Override
        public void onSuccess(FailureResult msg) {
            // Only an AddrSearchResult carries an address; for any other value requesting stays
            // set, but firstLocationDone already blocks new requests.
            if (msg instanceof AddrSearchResult) {
                AddrSearchResult searchResult = (AddrSearchResult) msg;
                AddrResult addrResult = searchResult.getAddrResult();
                if (addrResult != null) {
                    GlobalConfig conf = GlobalConfig.getInstance();
                    conf.setLastLocationCityCode(addrResult.addressDetail.cityCode);
                    conf.setLastLocationCityName(addrResult.addressDetail.cityName);
                    eventBus.post(new CityEvent(addrResult.addressDetail.cityCode, addrResult.addressDetail.cityName));
                }

                requesting = false;
            }
        }

        @Override
        public void onFailure(FailureResult msg) {
            requesting = false;
        }
    };

    public LocationCityUpdater() {
    }

    @Override
    public void onStateCreate() {
        // Skips registration when a CityEvent is already sticky, since the city is then known.
        if (eventBus.getStickyEvent(CityEvent.class) == null) {
            eventBus.register(this);
            registered = true;
        }
    }

    @Override
    public void onStateDestroy() {
        if (registered) {
            eventBus.unregister(this);
        }
    }

    public void onEventMainThread(FirstLocatedEvent event) {
        handleLocated(event);
    }

    /**
     * Offline fixes are handled exactly like online ones, so either kind can supply the first
     * city.
     */
    public void onEventMainThread(OfflineLocatedEvent event) {
        handleLocated(event);
    }

    private void handleLocated(LocatedEvent event) {
        if (eventBus.getStickyEvent(CityEvent.class) == null && !firstLocationDone && !requesting) {
            requesting = true;
            // GeoPoint takes latitude first here, and ReverseGeocodeTask reads it back through
            // getLongitude and getLatitude; the int casts drop fractions.
            GeoPoint point = new GeoPoint((int) event.getLocData().latitude, (int) event.getLocData().longitude);
            ReverseGeocodeTask task = new ReverseGeocodeTask(searchCallback,
                    ReverseGeocodeTask.LocationRequestType.FIRST_LOCATION, point, 0L);
            task.execute();
            // Set after execute, so later fixes never retry a request that failed.
            firstLocationDone = true;
        }
    }
}
