package com.baidu.components.monitor;

import com.baidu.components.monitor.data.callback2.ResultListener;
import com.baidu.components.monitor.data.platform.MonitorPlatformClient;
import com.baidu.components.monitor.data.platform.PupilDataManager;
import com.baidu.components.monitor.data.result.PupilRegisterResult;
import com.baidu.components.monitor.data.result.RequestResult;
import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.api.ComSettingsApi;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;

/**
 * 本机在监护平台的身份：监护人登录（绑定地图账号）和被监护人注册（得到二维码中的会话id）
 */
public class MonitorRegistry {

    private static final MonitorRegistry instance = new MonitorRegistry();

    private final ComSettingsApi settingsApi = ComAPIManager.getComAPIManager().getSettingsAPI();

    private boolean masterLogin;
    private String sessionId;

    public interface Listener {
        void onSuccess();

        void onFailure();
    }

    public static MonitorRegistry getInstance() {
        return instance;
    }

    /**
     * 用当前地图账号登录监护平台，错误码0为成功，成功后取得被监护人列表并开始拉取消息；listener可为null
     */
    public void loginMaster(final Listener listener) {
        MonitorPlatformClient.getInstance().bindAccount(settingsApi.getBDUSS(), settingsApi.getUid(),
                new ResultListener() {
                    @Override
                    public void onResult(RequestResult result) {
                        masterLogin = result.getErrorCode() == 0;
                        if (masterLogin) {
                            PupilDataManager.getInstance().requestPupilList();
                            PupilDataManager.getInstance().startStatusPolling();
                        }
                        if (listener != null && masterLogin) {
                            listener.onSuccess();
                        } else if (listener != null) {
                            listener.onFailure();
                        }
                    }
                });
    }

    /**
     * 注册为被监护人，成功后记下会话id，取得监护人列表并开始上报位置和拉取消息
     */
    public void registerPupil() {
        MonitorPlatformClient.getInstance().requestSlaveSync(new ResultListener() {
            @Override
            public void onResult(RequestResult result) {
                if (result.getErrorCode() == 0 && result.getData() != null) {
                    sessionId = ((PupilRegisterResult) result.getData()).getSid();
                    PupilDataManager.getInstance().requestMonitorList();
                    PupilDataManager.getInstance().startLocationReporting();
                    PupilDataManager.getInstance().startStatusPolling();
                }
            }
        });
    }

    public boolean checkMasterLogin() {
        return masterLogin;
    }

    public boolean isPupilRegistered() {
        return sessionId != null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getLoginName() {
        return settingsApi.getLoginName();
    }

    public LocationManager.LocData getCurrentLocation2() {
        return settingsApi.getCurrentLocation(LocationChangeListener.CoordType.CoordType_BD09);
    }

    public int getLongitude() {
        return (int) getCurrentLocation2().longitude;
    }

    public int getLatitude() {
        return (int) getCurrentLocation2().latitude;
    }
}
