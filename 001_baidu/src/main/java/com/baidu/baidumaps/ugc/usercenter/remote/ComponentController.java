/*
 * Holds one selected theme component and forwards install, update and enable or disable actions
 * for it to the framework's component manager. The single instance is created on the first
 * getInstance call. The component field must be set, either directly or through restoreState,
 * before setComponentState or syncVersion are called, because both read it.
 */
package com.baidu.baidumaps.ugc.usercenter.remote;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapPackageInfo;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener;
import com.baidu.mapframework.component.comcore.impl.manager.ComLocalStore;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;

public class ComponentController extends BaseController {
    private static ComponentController instance = null;

    public ThemeMapPackageInfo component;

    public static ComponentController getInstance() {
        if (instance != null) {
            return instance;
        }

        instance = new ComponentController();
        return instance;
    }

    /**
     * Returns true only when the bundle has a "component" entry; otherwise the field keeps its
     * previous value.
     */
    public boolean restoreState(Context context, Bundle savedInstanceState) {
        boolean result = false;
        if (savedInstanceState != null && savedInstanceState.containsKey("component")) {
            component = (ThemeMapPackageInfo) savedInstanceState.getSerializable("component");
            result = true;
        }
        return result;
    }

    /**
     * Sends the id, download URL, md5 and remote version to the manager's install call; progress
     * and outcome arrive through the listener.
     */
    public void installComponent2(ThemeMapPackageInfo component, UpdateListener listener) {
        Log.e("ComponentManagement","installComponent()" + component.id);
         ComponentManager.getComponentManager().installComponent(component.id,
                 component.downloadUrl, component.md5, component.remoteVersion, listener);
    }

    /**
     * Same arguments as installComponent2, but sent to the manager's update call.
     */
    public void downloadComponent2(ThemeMapPackageInfo component, UpdateListener listener) {
        Log.e("ComponentManagement","downloadComponent()" + component.id);

        ComponentManager.getComponentManager().updateComponent(component.id, component.downloadUrl, component.md5, component.remoteVersion, listener);
    }
    /**
     * Returns false when the manager has no component with this id or the query throws. The
     * in-memory state changes only after the component has been found.
     */
    public boolean setComponentState(int state) {
        ComLocalStore store = new ComLocalStore();

        ComModel cm = null;

        try {
            cm = ComponentManager.getComponentManager().queryComponent(component.id);
        } catch (ComException e) {
            e.printStackTrace();
        }
        if (cm == null) {
            return false;
        }
        component.state = state;

        // State 1 marks the component as not in use and 0 marks it as in use, and each is saved
        // through ComLocalStore. Any other value changes only the in-memory state.
        switch (state) {
            case 1:
                cm.setOnUse(false);
                store.saveLocalInfo(cm);
                break;
            case 0:
                cm.setOnUse(true);
                store.saveLocalInfo(cm);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Copies remoteVersion into localVersion on the in-memory record only; nothing is saved.
     */
    public void syncVersion() {
        component.localVersion = component.remoteVersion;
    }

}
