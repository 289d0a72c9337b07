package com.baidu.components.monitor;

import android.app.Activity;

import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.data.platform.PupilDataManager;
import com.baidu.components.monitor.database.MonitorStore;
import com.baidu.components.monitor.page.GuideScreenPage;
import com.baidu.components.monitor.page.MonitorMainPage;
import com.baidu.components.monitor.page.MonitorWelcomePage;
import com.baidu.components.monitor.page.MonitoredPage;
import com.baidu.components.monitor.util.PupilSupport;
import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxManager;
import com.baidu.mapframework.component.comcore.manager.ComEntity;
import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;

/**
 * 位置监护组件的入口，由组件框架按类名创建。分发请求第一次打开引导页，之后同引导页一样按登录状态进入监护人或被监护人页面；已登录时先用该账号登录监护平台。
 */
public class MonitorEntity extends ComEntity {

    /** 宿主Activity */
    public static Activity baseActivity;

    /** 组件id，页面跳转时使用 */
    public static String comId;

    /** 没有监护页面在显示时为true，此时分发请求才打开入口页面 */
    public static boolean initialized = true;

    public MonitorEntity() {
        baseActivity = SandboxManager.getInstance().getBaseActivity();
        MonitorRegistry.getInstance().registerPupil();
    }

    @Override
    public void setComId(String id) {
        super.setComId(id);
        comId = id;
        APIProxy.init(id);
    }

    @Override
    public boolean handleDispatch(ComRequest request) {
        if (!initialized) {
            return false;
        }
        if (ComAPIManager.getComAPIManager().getSettingsAPI().isLogin()) {
            MonitorRegistry.getInstance().loginMaster(null);
        }
        if (MonitorStore.getInstance(baseActivity).shouldShowGuide()) {
            navigateTo(comId, GuideScreenPage.class.getName(), null, null);
        } else if (ComAPIManager.getComAPIManager().getSettingsAPI().isLogin()) {
            navigateTo(comId, MonitorMainPage.class.getName(), null, null);
        } else if (PupilSupport.isPupilSupported()) {
            navigateTo(comId, MonitoredPage.class.getName(), null, null);
        } else {
            navigateTo(comId, MonitorWelcomePage.class.getName(), null, null);
        }
        return true;
    }

    @Override
    public Session handleRequest(ComRequest request, ComResponseHandler<?> responseHandler, Session session) {
        return session;
    }

    @Override
    public boolean handleCancelRequest(Session session) {
        return false;
    }

    @Override
    public Object handleInvoke(ComRequest request) {
        return null;
    }

    @Override
    public void doRelease() {
        PupilDataManager.getInstance().stopPolling();
    }
}
