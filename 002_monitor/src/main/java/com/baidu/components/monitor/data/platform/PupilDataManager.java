package com.baidu.components.monitor.data.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.baidu.components.monitor.MonitorEntity;
import com.baidu.components.monitor.MonitorRegistry;
import com.baidu.components.monitor.data.callback.MonitorListCallback;
import com.baidu.components.monitor.data.callback.PupilListCallback;
import com.baidu.components.monitor.data.callback.PupilUpdateCallback;
import com.baidu.components.monitor.data.callback2.ResultListener;
import com.baidu.components.monitor.data.result.GetPupilListResult;
import com.baidu.components.monitor.data.result.RequestResult;
import com.baidu.components.monitor.model.Monitor;
import com.baidu.components.monitor.model.Pupil;
import com.baidu.components.monitor.model.message.FenceMessage;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 被监护人数据管理器，处理与服务器的数据交换
 */
public class PupilDataManager implements ResultListener {
    /**
     * Eager singleton built when the class loads. The private constructor keeps it the only
     * instance.
     */
    private static final PupilDataManager instance = new PupilDataManager();
    /**
     * Set only in onResult and kept until the next successful result. It is null before the first
     * one, so getSlaveList may return null.
     */
    private List<Pupil> slaveList;
    /**
     * Null until onPupilListLoaded runs. startPolling and pollPupilState treat null the same as an
     * empty list.
     */
    private List<Pupil> pupilList;
    private List<Monitor> monitorList;
    /**
     * Percentage from 0 to 100 taken from the battery broadcast. It stays 0 until the first
     * broadcast arrives.
     */
    private int batteryLevel;
    /**
     * A value of 0 means nothing has been reported yet, which forces the first report through.
     */
    private long lastReportTime;
    private int lastLongitude;
    private int lastLatitude;

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Guards against a missing extra (-1) and division by zero. Integer division
            // truncates: level 45 of scale 50 gives 90, and level 1 of scale 3 gives 33.
            if (level >= 0 && scale > 0) {
                batteryLevel = level * 100 / scale;
            }

            // An unknown status overrides the computed percentage with 0, even when level and
            // scale were valid.
            switch (status) {
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    batteryLevel = 0;
                    break;
                default:
                    break;
            }
        }
    };

    private List<PupilUpdateCallback> pupilListListeners = new ArrayList<>();
    private List<MonitorListCallback> monitorListListeners = new ArrayList<>();
    private List<PupilListCallback> pupilChangeListeners = new ArrayList<>();
    /**
     * This one instance is handed out every time a result carries no list, so all such results
     * share the same object.
     */
    private List<Pupil> emptyList = new ArrayList<>();
    private boolean trackingActive = false;
    private boolean reportingActive = false;
    private boolean statusPollingActive = false;
    private boolean pupilListLoaded = false;

    // 单例访问
    public static PupilDataManager getInstance() {
        return instance;
    }

    private PupilDataManager() {
    }

    // 开始轮询被监护人状态
    public void startPolling() {
        // Polling starts only once, and only after a non-empty pupil list has loaded.
        if (trackingActive || pupilList == null ||
                pupilList.size() == 0) {
            return;
        }
        trackingActive = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs once a minute until trackingActive is cleared, by stopPolling or by an
                // empty list in pollPupilState. An interrupt is ignored and the loop goes on.
                while (trackingActive) {
                    pollPupilState();
                    try {
                        Thread.sleep(60 * 1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }).start();
    }

    /*************************** 轮询 ***************************/
    public void pollPupilState() {
        if (pupilList == null || pupilList.size() <= 0) {
            trackingActive = false;
            return;
        }

        // This object is the listener, so the answer arrives in onResult below.
        MonitorPlatformClient.getInstance().requestMonitorCount(this);
    }

    // 启动当前位置上报
    public void startLocationReporting() {
        // Nothing in this class clears reportingActive, so once started, reporting runs for the
        // life of the process.
        if (reportingActive) {
            return;
        }
        reportingActive = true;
        // The guard above keeps this to a single registration. ACTION_BATTERY_CHANGED is a sticky
        // broadcast, so the current level is delivered right away.
        registerBatteryReceiver();

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (reportingActive) {
                    // A 20 second tick. A report is attempted only while a non-empty monitor list
                    // is loaded.
                    if (monitorList != null && monitorList.size() > 0) {
                        reportLocation();
                    }
                    try {
                        Thread.sleep(20 * 1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }).start();
    }

    public void reportLocation() {
        LocationManager.LocData locData = MonitorRegistry.getInstance()
                .getCurrentLocation2();
        // The casts truncate fractions. A non-positive coordinate on either axis skips the report.
        int longitude = (int) locData.longitude;
        int latitude = (int) locData.latitude;
        // For example, a tick 20 s after a report at the same spot is skipped. A report goes out
        // once 300000 ms have passed, or once the move exceeds 300 in the units getDistanceByMc
        // returns. Math.abs means a clock set back by 5 minutes also triggers a report.
        long currentTime = System.currentTimeMillis();
        // 首次上报、超过5分钟或距离超过300才更新
        if (longitude > 0 && latitude > 0
                && (lastReportTime == 0
                || Math.abs(currentTime - lastReportTime) >= 5 * 60 * 1000
                || AppTools.getDistanceByMc(new Point(lastLongitude,
                lastLatitude), new Point(longitude, latitude)) > 300)) {
            // The saved point changes only when a report is sent. Distance is therefore measured
            // from the last reported point, not the last sample.
            lastLongitude = longitude;
            lastLatitude = latitude;
            lastReportTime = currentTime;
            MonitorPlatformClient.getInstance().updateLocation(longitude
                    , latitude
                    , (int) locData.accuracy
                    , batteryLevel, null);
        }
    }

    // 定时轮询服务器状态消息
    public void startStatusPolling() {
        // Only one status thread runs at a time.
        if (statusPollingActive) {
            return;
        }

        statusPollingActive = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Once a minute the loop sends event 37 when checkMasterLogin is true, otherwise
                // 36 when a pupil is registered. With neither, it stops after its sleep and a
                // later call can start it again.
                while (statusPollingActive) {
                    if (MonitorRegistry.getInstance().checkMasterLogin()) {
                        MonitorPlatformClient.getInstance().reportEvent(37);
                    } else if (MonitorRegistry.getInstance().isPupilRegistered()) {
                        MonitorPlatformClient.getInstance().reportEvent(36);
                    } else {
                        statusPollingActive = false;
                    }
                    try {
                        Thread.sleep(60 * 1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }).start();
    }

    private void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Requires MonitorEntity.baseActivity to be set. The receiver is registered against that
        // activity.
        MonitorEntity.baseActivity.registerReceiver(batteryReceiver, filter);
    }

    public void stopPolling() {
        // Clears only the flag, so the thread exits after its current sleep, up to 60 s later.
        trackingActive = false;
    }

    /************************ ResultListener实现 ***********************/

    @Override
    public void onResult(RequestResult result) {
        // A non-zero error code leaves slaveList unchanged and notifies no one. getData must hold
        // a GetPupilListResult.
        if (result.getErrorCode() == 0) {
            GetPupilListResult pupilListResult = (GetPupilListResult)result.getData();
            if (pupilListResult != null && pupilListResult.getSlavelist() != null) {
                slaveList = pupilListResult.getSlavelist();
            } else {
                slaveList = emptyList;
            }
            notifyPupilListeners(slaveList);
        }
    }

    public void onFenceMessage(FenceMessage message) {
        if (slaveList == null || slaveList.size() <= 0 || message == null) {
            return;
        }

        // Matches by id and updates only the first matching pupil in place, then notifies with the
        // whole list.
        for (Pupil pupil : slaveList) {
            if (pupil.getId().equals(message.getId())) {
                pupil.updateState(message);
                notifyPupilListeners(slaveList);
                break;
            }
        }
    }

    /**
     * Runs on the caller's thread. A listener that adds or removes listeners from inside onPupils
     * makes the ArrayList iteration throw ConcurrentModificationException.
     */
    private void notifyPupilListeners(List<Pupil> pupils) {
        for (PupilListCallback listener : pupilChangeListeners) {
            listener.onPupils(pupils);
        }
    }

    /************************ 状态获取实现 ***************************/

    public void requestPupilList() {
        MonitorPlatformClient.getInstance().requestStatusSync(new ResultListener() {
            @Override
            public void onResult(RequestResult result) {
                if (result.getErrorCode() == 0) {
                    // On failure pupilList stays as it was and no callback fires.
                    onPupilListLoaded();
                }
            }
        });
    }

    public void requestMonitorList() {
        MonitorPlatformClient.getInstance().requestMasterSync(new ResultListener() {
            @Override
            public void onResult(RequestResult result) {
                if (result.getErrorCode() == 0) {
                    onMonitorListLoaded();
                }
            }
        });
    }

    /*************************** 界面监听 ****************************/
    public void addPupilChangeListener(PupilListCallback listener) {
        // Duplicates are allowed and get called twice. Each remove drops a single occurrence.
        pupilChangeListeners.add(listener);
    }

    public void removePupilChangeListener(PupilListCallback listener) {
        pupilChangeListeners.remove(listener);
    }

    public void addPupilListListener(PupilUpdateCallback listener) {
        pupilListListeners.add(listener);
    }

    public void removePupilListListener(PupilUpdateCallback listener) {
        pupilListListeners.remove(listener);
    }

    public void onPupilListLoaded() {
        // Set to true even when the loaded list is null or empty.
        pupilListLoaded = true;
        pupilList = MonitorPlatformClient.getInstance().getPupilList();
        // Called before listeners are notified. It does nothing when the list is empty or polling
        // is already running.
        startPolling(); // 开始跟踪被监护人
        for (PupilUpdateCallback listener : pupilListListeners) {
            listener.onPupilsUpdated(pupilList);
        }
    }

    public void addMonitorListListener(MonitorListCallback listener) {
        monitorListListeners.add(listener);
    }

    public void removeMonitorListListener(MonitorListCallback listener) {
        monitorListListeners.remove(listener);
    }

    public void onMonitorListLoaded() {
        monitorList = MonitorPlatformClient.getInstance().getMonitorList();
        for (MonitorListCallback listener : monitorListListeners) {
            listener.onMonitors(monitorList);
        }
    }

    public List<Pupil> getPupilList() {
        return pupilList;
    }

    public List<Monitor> getMonitorList() {
        return monitorList;
    }

    /**
     * Reads straight from the client without updating the cached pupilList.
     */
    public List<Pupil> fetchPupilList() {
        return MonitorPlatformClient.getInstance().getPupilList();
    }

    public boolean isPupilListLoaded() {
        return pupilListLoaded;
    }

    public List<Pupil> getSlaveList() {
        return slaveList;
    }
}
