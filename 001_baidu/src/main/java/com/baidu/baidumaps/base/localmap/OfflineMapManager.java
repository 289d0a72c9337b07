package com.baidu.baidumaps.base.localmap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.map.LocalMapManager;
import com.baidu.platform.comapi.map.LocalMapResource;
import com.baidu.platform.comjni.engine.MessageProxy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * The app's view of the offline maps: the known cities and the download state of each, kept in
 * LocalMapResource.downloadStatus as the offline engine (LocalMapManager) reports it; downloads are
 * started, paused and removed in the engine. Every change is reported to the observers (the
 * offline map page's lists).
 */
public class OfflineMapManager extends Observable {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_FINISHED = 4;
    public static final int STATUS_FAILED = 5;
    public static final int STATUS_NETWORK_ERROR = 6;
    public static final int STATUS_WIFI_PAUSED = 8;

    private static OfflineMapManager instance;

    /**
     * Every known city and province by id, in the order the offline engine listed them; empty
     * while no engine data is loaded.
     */
    private final Map<Integer, LocalMapResource> cities = new LinkedHashMap<Integer, LocalMapResource>();
    /**
     * The downloads that pause() stopped, for resume() to restart.
     */
    private final List<Integer> pausedByApp = new ArrayList<Integer>();

    private OfflineMapManager() {
        MessageProxy.registerMessageHandler(LocalMapManager.MSG_OFFLINE_DOWNLOADED, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sync();
            }
        });
    }

    public static synchronized OfflineMapManager getInstance() {
        if (instance == null) {
            instance = new OfflineMapManager();
        }
        return instance;
    }

    /**
     * The city the user was last located in, if it is a known city.
     */
    public synchronized LocalMapResource getCurrentCity() {
        return cities.get(GlobalConfig.getInstance().getLastLocationCityCode());
    }

    /**
     * The known cities that have a download, finished or not, the ones the user cares for.
     */
    public synchronized List<LocalMapResource> getHotCities() {
        List<LocalMapResource> hot = getDownloadingList();
        hot.addAll(getDownloadedList());
        return hot;
    }

    /**
     * The top level: provinces and the cities outside any province.
     */
    public synchronized List<LocalMapResource> getAllCities() {
        List<LocalMapResource> all = new ArrayList<LocalMapResource>(cities.values());
        for (LocalMapResource city : cities.values()) {
            if (city.children != null) {
                all.removeAll(city.children);
            }
        }
        return all;
    }

    public synchronized LocalMapResource getLocalMapResource(int id) {
        return cities.get(id);
    }

    /**
     * Cities (not provinces) whose name contains the keyword.
     */
    public synchronized List<LocalMapResource> search(String keyword) {
        List<LocalMapResource> found = new ArrayList<LocalMapResource>();
        for (LocalMapResource city : cities.values()) {
            if (city.type != 1 && city.name != null && city.name.contains(keyword)) {
                found.add(city);
            }
        }
        return found;
    }

    public synchronized List<LocalMapResource> getDownloadingList() {
        List<LocalMapResource> list = new ArrayList<LocalMapResource>();
        for (LocalMapResource city : cities.values()) {
            if (city.type != 1 && city.downloadStatus != STATUS_NONE && city.downloadStatus != STATUS_FINISHED) {
                list.add(city);
            }
        }
        return list;
    }

    public synchronized List<LocalMapResource> getDownloadedList() {
        List<LocalMapResource> list = new ArrayList<LocalMapResource>();
        for (LocalMapResource city : cities.values()) {
            if (city.type != 1 && city.downloadStatus == STATUS_FINISHED) {
                list.add(city);
            }
        }
        return list;
    }

    /**
     * Queues a city, or every city of a province, that has no download yet; false when nothing
     * was queued.
     */
    public boolean addDownloadTask(int id) {
        boolean added = false;
        synchronized (this) {
            LocalMapResource city = cities.get(id);
            if (city == null) {
                return false;
            }
            List<LocalMapResource> targets = new ArrayList<LocalMapResource>();
            if (city.type == 1 && city.children != null) {
                targets.addAll(city.children);
            } else {
                targets.add(city);
            }
            for (LocalMapResource target : targets) {
                if (target.downloadStatus == STATUS_NONE) {
                    added |= LocalMapManager.getInstance().start(target.id);
                }
            }
        }
        if (added) {
            sync();
        }
        return added;
    }

    public void pauseDownload(int id) {
        if (hasStatus(id, STATUS_WAITING, STATUS_DOWNLOADING) && LocalMapManager.getInstance().pause(id)) {
            sync();
        }
    }

    public void resumeDownload(int id) {
        if (hasStatus(id, STATUS_PAUSED, STATUS_FAILED, STATUS_NETWORK_ERROR, STATUS_WIFI_PAUSED)
                && LocalMapManager.getInstance().start(id)) {
            sync();
        }
    }

    /**
     * Downloads the city again: an update of a downloaded city or a retry of a failed one.
     */
    public void updateCity(int id) {
        synchronized (this) {
            LocalMapResource city = cities.get(id);
            if (city == null) {
                return;
            }
            LocalMapManager.getInstance().start(id);
            city.needUpdate = false;
        }
        sync();
    }

    public void deleteCity(int id) {
        synchronized (this) {
            LocalMapResource city = cities.get(id);
            if (city == null) {
                return;
            }
            LocalMapManager.getInstance().remove(id);
            city.needUpdate = false;
        }
        sync();
    }

    public void updateAll() {
        for (LocalMapResource city : getDownloadedList()) {
            if (city.needUpdate) {
                updateCity(city.id);
            }
        }
    }

    /**
     * Starts every paused download; type 0 means all cities.
     */
    public void startAll(int type) {
        for (LocalMapResource city : getDownloadingList()) {
            resumeDownload(city.id);
        }
    }

    /**
     * Pauses every waiting or running download; type 0 means all cities.
     */
    public void pauseAll(int type) {
        for (LocalMapResource city : getDownloadingList()) {
            pauseDownload(city.id);
        }
    }

    public void deleteAllMaps(int type) {
        for (LocalMapResource city : getDownloadedList()) {
            deleteCity(city.id);
        }
    }

    /**
     * Forgets every download, finished or not.
     */
    public void clearDownloadState() {
        synchronized (this) {
            for (LocalMapResource city : cities.values()) {
                if (city.downloadStatus != STATUS_NONE) {
                    LocalMapManager.getInstance().remove(city.id);
                }
                city.needUpdate = false;
            }
        }
        sync();
    }

    /**
     * Auto update was switched on: the downloaded cities with an update are fetched again.
     */
    public void startAutoDownload() {
        updateAll();
    }

    /**
     * Reads the known cities from the offline engine, once.
     */
    public void load() {
        synchronized (this) {
            if (cities.isEmpty()) {
                for (LocalMapResource record : records()) {
                    cities.put(record.id, record);
                }
            }
        }
        refresh();
    }

    /**
     * Downloads that stopped on a network error are queued again.
     */
    public void reset() {
        for (LocalMapResource city : getDownloadingList()) {
            if (city.downloadStatus == STATUS_NETWORK_ERROR) {
                resumeDownload(city.id);
            }
        }
    }

    /**
     * The app went to the background: running downloads stop until resume().
     */
    public void pause() {
        for (LocalMapResource city : getDownloadingList()) {
            if (city.downloadStatus == STATUS_WAITING || city.downloadStatus == STATUS_DOWNLOADING) {
                pausedByApp.add(city.id);
                pauseDownload(city.id);
            }
        }
    }

    /**
     * The app came back to the foreground: the downloads pause() stopped go on.
     */
    public void resume() {
        for (int id : pausedByApp) {
            resumeDownload(id);
        }
        pausedByApp.clear();
    }

    /**
     * Lets the observers reload.
     */
    public void refresh() {
        changed();
    }

    /**
     * On exit: the observers are dropped.
     */
    public void release() {
        deleteObservers();
    }

    private synchronized boolean hasStatus(int id, int... statuses) {
        LocalMapResource city = cities.get(id);
        for (int status : statuses) {
            if (city != null && city.downloadStatus == status) {
                return true;
            }
        }
        return false;
    }

    /**
     * The engine's records, the cities of each province after it.
     */
    private static List<LocalMapResource> records() {
        List<LocalMapResource> records = new ArrayList<LocalMapResource>();
        for (LocalMapResource record : LocalMapManager.getInstance().getAllRecords()) {
            records.add(record);
            if (record.children != null) {
                records.addAll(record.children);
            }
        }
        return records;
    }

    /**
     * Takes each known city's download state from the engine and lets the observers reload.
     */
    private void sync() {
        synchronized (this) {
            for (LocalMapResource record : records()) {
                LocalMapResource city = cities.get(record.id);
                if (city != null) {
                    city.downloadStatus = record.downloadStatus;
                    city.downloadProgress = record.downloadProgress;
                }
            }
        }
        changed();
    }

    private void changed() {
        setChanged();
        notifyObservers();
    }
}
