/*
 * Runs a callback once a device location is available, at once if the LocationManager already
 * holds a valid fix. Otherwise it shows a waiting toast and registers a one-shot listener that
 * removes itself on the first location change and then calls back. The listeners still waiting are
 * kept in a list so that removeAllListeners can detach them from the manager.
 */
package com.baidu.baidumaps.entry;

import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.MapSdk;

import java.util.LinkedList;
import java.util.List;

public class LocationWaiter {

    public interface LocationCallback2 {
        void onLocationReady();
    }

    /**
     * Holds only the most recently created listener.
     */
    private LocationChangeListener currentListener;
    private List<LocationChangeListener> listeners = new LinkedList<>();

    public void requestLocation(final LocationCallback2 callback) {
        final LocationManager mgr = LocationManager.getInstance();
        if (mgr.isLocationValid()) {
            // Called synchronously, on the caller's thread.
            callback.onLocationReady();
        } else {
            Toast.makeText(MapSdk.getContext(), R.string.waiting_location, Toast.LENGTH_LONG).show();
            currentListener = new LocationChangeListener() {
                @Override
                public void onLocationChange(LocationManager.LocData locData) {
                    // Removing itself from both the manager and the list before calling back means
                    // each callback fires once.
                    mgr.removeLocationChangeLister(this);
                    listeners.remove(this);
                    callback.onLocationReady();
                }

                @Override
                public CoordType onGetCoordType() {
                    return LocationChangeListener.CoordType.CoordType_BD09;
                }
            };
            listeners.add(currentListener);
            mgr.addLocationChangeLister(currentListener);
        }
    }

    /**
     * Detaches every listener still waiting for a location. The list itself is left as it is.
     */
    public void removeAllListeners() {
        for (LocationChangeListener l : listeners) {
            LocationManager.getInstance().removeLocationChangeLister(l);
        }
    }

}
