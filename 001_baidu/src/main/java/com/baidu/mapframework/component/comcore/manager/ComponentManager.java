/*
 * Gives the process one IComponentManager, created lazily by the holder class. Initialization
 * casts that instance back to ComManagerImpl and calls init with the context and callback.
 */
package com.baidu.mapframework.component.comcore.manager;

import android.content.Context;

import com.baidu.mapframework.component.comcore.impl.manager.ComManagerImpl;

/**
 * <p> 百度地图组件化框架中， 组件管理器的入口管理类
 *
 * 1. 获取组件管理器接口IComponentManager
 * 2. 初始化时调用ComponentManager.initComponentManager();
 *
 *
 * */
public class ComponentManager {

    public static IComponentManager getComponentManager() {
        return HOLDER.instance;
    }


    public static void initComponentManager(Context context, ManagerInitCallback initCallback) {
        ComManagerImpl manager = (ComManagerImpl) getComponentManager();
        manager.init(context, initCallback);
    }

    /**
     * The JVM runs this class's static initializer only when getComponentManager first reads it,
     * so the manager is built once, on first use.
     */
    static final class HOLDER {
        public static final IComponentManager instance = new ComManagerImpl();
    }
}
