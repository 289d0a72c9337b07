package com.baidu.baidunavis.stat;

import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.UserdataLogStatistics;

/**
 * What the user does with navigation, handed to the app's statistics: actions (e.g.
 * "toolbox.naviTo"), behaviour codes and the navigation pages shown.
 */
public class NavUserBehaviour {

    private static NavUserBehaviour sInstance = null;

    public static synchronized NavUserBehaviour getInstance() {
        if (sInstance == null) {
            sInstance = new NavUserBehaviour();
        }
        return sInstance;
    }

    public void sendNaviStatistics(String action) {
        ControlLogStatistics.getInstance().addLog(action);
    }

    public void sendBehaviourLog(String code) {
        UserdataLogStatistics.getInstance().addRecord("navi." + code);
    }

    public void onResume(Object page) {
        ControlLogStatistics.getInstance().addLog(page.getClass().getSimpleName() + ".show");
    }

    public void onPause(Object page) {
        ControlLogStatistics.getInstance().addLog(page.getClass().getSimpleName() + ".hide");
    }
}
