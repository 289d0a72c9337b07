/*
 * Keeps one lazily built wrapper around a native VersionUpdateManager and routes its engine
 * messages to an UpdateListener. getInstance builds the updater, a MessageDispatcher and a
 * Handler, registers that Handler for codes 2000 and 2004 to 2007, then creates the native side;
 * if creation returns 0, all of this is undone. Every public operation checks the updater first,
 * so after a failed start or after release they return false or null, or do nothing. release tears
 * everything down and drops the instance, so the next getInstance starts fresh and needs its
 * listener set again.
 */
package com.baidu.platform.comapi.update2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.base.versionupdate.VersionUpdateManager;
import com.baidu.platform.comjni.engine.MessageProxy;

public class UpdateManager {
    private static UpdateManager instance = null;

    private MessageDispatcher dispatcher = null;

    private VersionUpdateManager updater = null;

    private Handler handler = null;

    private UpdateManager() {
        // Do nothing
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        // Runs on every call, so a failed start is retried next time; the instance is returned
        // even when that retry fails.
        instance.ensureInitialized();
        return instance;
    }

    /**
     * True only when an updater exists and the native side reports its patch ready.
     */
    public boolean isUpdating() {
        return updater != null && updater.isPatchReady();
    }

    public void setStatus(boolean status) {
        if (updater != null) {
            updater.setEnabled(status);
        }
    }

    boolean ensureInitialized() {
        if (updater == null) {
            updater = new VersionUpdateManager();
            dispatcher = new MessageDispatcher();
            // Built with the no-argument Handler constructor, so it handles messages on the Looper
            // of the thread that runs this initialization.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // After release clears dispatcher, late messages still delivered to this
                    // Handler are ignored.
                    if (dispatcher != null) {
                        dispatcher.dispatchMessage(msg);
                        super.handleMessage(msg);
                    }
                }
            };
            // Handlers are registered before create(), and the failure branch below unregisters
            // them again, so none stays registered for an updater that was never created.
            registerHandlers();
            if (updater.create() == 0) {
                updater = null;
                unregisterHandlers();
                handler = null;
                dispatcher = null;
                return false;
            }
        }
        return true;
    }

    private void registerHandlers() {
        MessageProxy.registerMessageHandler(2004, handler);
        MessageProxy.registerMessageHandler(2005, handler);
        MessageProxy.registerMessageHandler(2006, handler);
        MessageProxy.registerMessageHandler(2007, handler);
        MessageProxy.registerMessageHandler(2000, handler);
    }

    private void unregisterHandlers() {
        if (handler != null) {
            MessageProxy.unRegisterMessageHandler(2004, handler);
            MessageProxy.unRegisterMessageHandler(2005, handler);
            MessageProxy.unRegisterMessageHandler(2006, handler);
            MessageProxy.unRegisterMessageHandler(2007, handler);
            MessageProxy.unRegisterMessageHandler(2000, handler);
        }
    }

    /**
     * Unregisters the Handler before releasing the native updater, so no later message reaches the
     * dispatcher once the updater is gone.
     */
    public static void release() {
        if (instance != null) {
            if (instance.updater != null) {
                if (instance.handler != null) {
                    instance.unregisterHandlers();
                    instance.handler = null;
                }
                instance.updater.release();
                instance.updater = null;
                instance.dispatcher = null;
            }
            instance = null;
        }
    }

    /**
     * Does nothing when the start failed; the listener also does not survive release, since a new
     * dispatcher is built afterwards.
     */
    public void setUpdateListener(UpdateListener verUpListener) {
        if (dispatcher != null) {
            dispatcher.setListener(verUpListener);
        }
    }
    
    public void applyPatch(String oldPath, String loadPath, String locatPatchPath) {
        if (updater != null) {
            SysOSAPIv2 sysOSAPIv2 = SysOSAPIv2.getInstance();
            String softVer = sysOSAPIv2.getVersionName();
            String channel = sysOSAPIv2.getChannel();
            String mb = sysOSAPIv2.getPhoneType();
            String os = sysOSAPIv2.getOSVersion();
            String ver = "1";
            int screen_x = sysOSAPIv2.getScreenWidth();
            int screen_y = sysOSAPIv2.getScreenHeight();
            int dpi_x = sysOSAPIv2.getDensityDpi();
            // The same density value is sent for both dpi_x and dpi_y.
            int dpi_y = sysOSAPIv2.getDensityDpi();
            Bundle params = new Bundle();
            params.putString("sv", softVer);
            params.putString("channel", channel);
            params.putString("mb", mb);
            params.putString("os", os);
            params.putString("cuid", sysOSAPIv2.getCuid());
            params.putString("resid", sysOSAPIv2.getResID());
            params.putString("ver", ver);
            params.putInt("screen_x", screen_x);
            params.putInt("screen_y", screen_y);
            params.putInt("dpi_x", dpi_x);
            params.putInt("dpi_y", dpi_y);
            params.putString("key", "map.android."
                    + sysOSAPIv2.getOem());
            params.putInt("gpsloc", sysOSAPIv2.getGPSOn());
            params.putInt("netloc", sysOSAPIv2.getNetOn());
            params.putString("glr", sysOSAPIv2.getGLRenderer());
            params.putString("glv", sysOSAPIv2.getGLVersion());
            params.putString("cpu", sysOSAPIv2.getCPUProcessor());
            params.putString("net", sysOSAPIv2.getNetType());
            // The Bundle built above is handed to the native updater together with the three
            // paths.
            updater.setUpdateParams(oldPath, loadPath, locatPatchPath, params);
        }
    }

    public boolean hasNewVersion() {
        return updater != null && updater.checkNewVersion();
    }

    public boolean cancel() {
        return updater != null && updater.cancel();
    }

    public boolean downloadUpFile() {
        return updater != null && updater.downloadUpFile();
    }

    /**
     * Returns null only when there is no updater; otherwise the native side fills a fresh Bundle
     * and UpgradeInfo.readBundle reads it.
     */
    public UpgradeInfo getUpgradeInfo() {
        UpgradeInfo upInfo;
        if (updater == null) {
            upInfo = null;
        } else {
            Bundle response = new Bundle();
            updater.getNetworkResponse(response);
            upInfo = new UpgradeInfo();
            upInfo.readBundle(response);
        }
        return upInfo;
    }
}
