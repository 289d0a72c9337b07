package com.baidu.platform.comapi.push;

/**
 * 推送绑定管理。推送配置、频道下发与绑定上报都经由推送服务（不在本程序内），
 * 因此这里不发请求，也不会向监听者发出启动或停止事件。
 */
public class PushBindManager {

    private static final PushBindManager INSTANCE = new PushBindManager();

    public static PushBindManager getInstance() {
        return INSTANCE;
    }

    public void setListener(PushBindListener listener) {
    }

    public void setPushEnabled(boolean enabled) {
    }

    public void requestConfig() {
    }

    public void syncState() {
    }

    public void updateBindState(String userId, int state) {
    }
}
