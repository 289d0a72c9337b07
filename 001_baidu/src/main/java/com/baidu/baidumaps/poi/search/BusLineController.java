package com.baidu.baidumaps.poi.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.util.RTDReminder;
import com.baidu.baidumaps.poi.page.BusLineMapPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.platform.comapi.search.BusDetailResult;

/**
 * The bus line detail page's logic: the shown line, its stations' detail searches, the map of the
 * line, and the real-time refresh of the line while the result offers real-time buses.
 */
public class BusLineController implements RTDReminder.ReminderCallback {

    /**
     * What the page shows and where it came from.
     */
    public static class Model {
        public BusDetailResult busDetailResult;
        public int poiIndex;
        public String searchKey;
        public int cityId;
        public boolean fromMap;
        public boolean fromPoiList;
    }

    private final Model model = new Model();
    private Activity activity;
    private RTDReminder realtimeTimer;

    public Model getModel() {
        return model;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The refresh interval of the real-time buses in ms; 0 when the line has none.
     */
    public int getRtbusUpdateTime() {
        if (model.busDetailResult == null || model.busDetailResult.rtbusUpdateTime <= 0) {
            return 0;
        }
        return model.busDetailResult.rtbusUpdateTime * 1000;
    }

    /**
     * Refreshes the line every interval while it has real-time buses; else any refresh stops.
     */
    public void startRealtimeUpdates() {
        int interval = getRtbusUpdateTime();
        if (interval <= 0) {
            stopRealtimeUpdates();
        } else if (realtimeTimer == null) {
            realtimeTimer = new RTDReminder(BaiduMapApplication.getInstance().getApplicationContext(), this, interval);
            realtimeTimer.startWorker();
        } else if (realtimeTimer.isStopped()) {
            realtimeTimer.start();
        } else {
            realtimeTimer.reset();
        }
    }

    /**
     * Stops and releases any refresh; startRealtimeUpdates starts it again.
     */
    public void stopRealtimeUpdates() {
        if (realtimeTimer != null) {
            realtimeTimer.release();
            realtimeTimer = null;
        }
    }

    @Override
    public void onTick(Context context) {
        searchBusLineDetail();
    }

    /**
     * Searches the shown line again, with the user's position for the nearest station.
     */
    public void searchBusLineDetail() {
        if (model.busDetailResult == null || model.busDetailResult.getDetails().isEmpty()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("rtbus_version", 1);
        if (LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
            bundle.putString("pos", loc.longitude + "," + loc.latitude);
        }
        SearchManager.getInstance().busLineDetailSearch(new BusLineDetailSearchWrapper(
                String.valueOf(model.cityId), model.busDetailResult.getDetails(0).uid, bundle));
    }

    /**
     * Searches the detail of the station at the position of the line's station list.
     */
    public void selectStation(int position) {
        if (model.busDetailResult == null || model.busDetailResult.getDetails().isEmpty()) {
            return;
        }
        BusDetailResult.OneLineInfo line = model.busDetailResult.getDetails(0);
        if (position >= 0 && position < line.getStations().size()) {
            model.poiIndex = position;
            SearchManager.getInstance().poiDetailSearch(
                    new PoiDetailSearchWrapper(line.getStations(position).uid, null));
        }
    }

    /**
     * Shows the whole line on the map.
     */
    public void openBusLineMap() {
        Bundle bundle = new Bundle();
        bundle.putInt("poiindex", model.poiIndex);
        bundle.putBoolean("FromBusline", true);
        bundle.putString("SearchKey", model.searchKey);
        bundle.putInt("CityId", model.cityId);
        TaskManagerFactory.getTaskManager().navigateTo(activity, BusLineMapPage.class.getName(), bundle);
    }
}
