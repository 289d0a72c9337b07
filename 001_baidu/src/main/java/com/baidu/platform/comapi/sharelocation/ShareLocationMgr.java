/*
 * Lazily builds one process-wide wrapper around a native ShareLocationClient. It forwards
 * Bundle-based activity, account, location and session requests to it, and each boolean request
 * returns false when no engine exists. init creates the client and points it at the app's output
 * cache directory. It then registers a Handler with MessageProxy so engine events reach a
 * ShareLocationDispatcher and the listener given to setListener, and finally asks the engine to
 * sync activities once. destroy unregisters the handler before releasing the client and resetting
 * the static instance.
 */
package com.baidu.platform.comapi.sharelocation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.map.sharelocation.ShareLocationClient;

public class ShareLocationMgr {

    private static ShareLocationMgr instance = null;
    private ShareLocationClient engine = null;

    /**
     * Created only after the engine and its cache path have initialised successfully.
     */
    private ShareLocationDispatcher dispatcher = null;

    private ShareLocationMgr() {

    }

    /**
     * init runs only on first construction and is not repeated. After a cache-path failure the
     * engine exists but no handler or dispatcher was set up, so requests still reach the engine
     * while no events are delivered.
     */
    public static ShareLocationMgr getInstance() {
        if (instance == null) {
            instance = new ShareLocationMgr();
            instance.init();
        }
        return instance;
    }

    private boolean initCachePath() {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        String cachePath = SysOSAPIv2.getInstance().getOutputCache();
        // The engine always gets a trailing slash, so "/a/cache" becomes "/a/cache/".
        if (!cachePath.endsWith("/")) {
            cachePath += "/";
        }
        bResult = engine.init(cachePath);
        return bResult;
    }

    private boolean init() {
        boolean bResult = false;
        if (engine == null) {
            engine = new ShareLocationClient();
            // A create result of 0 counts as failure and leaves engine null.
            if (engine.create() == 0) {
                engine = null;
                return false;
            }
            bResult = initCachePath();
            if (bResult == false) {
                return false;
            }
            dispatcher = new ShareLocationDispatcher();
            // The no-argument Handler binds to the calling thread's Looper, so the first
            // getInstance must run on a thread that has one.
            handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    if (dispatcher != null) {
                        dispatcher.dispatch(msg);
                        super.handleMessage(msg);
                    }
                }

            };
            // engine message id for share-location events
            MessageProxy.registerMessageHandler(65306, handler);
            // The result of this first sync is ignored; init reports success once the handler is
            // registered.
            syncActivities();
            bResult = true;
        } else {
            // With an engine already present, init succeeds without doing anything.
            bResult = true;
        }

        return bResult;
    }

    public void setListener(ShareLocationListener listener) {
        // Before a successful init the dispatcher is null, so the listener is discarded rather
        // than kept for later.
        if (dispatcher != null) {
            dispatcher.setListener(listener);
        }
    }

    /**
     * Unregistering comes before release so no event reaches a released engine's dispatcher.
     * Dropping the dispatcher also drops the listener, so a new instance needs setListener again.
     */
    public static void destroy() {
        if (instance != null) {
            if (instance.engine != null) {
                if (instance.handler != null) {
                    MessageProxy.unRegisterMessageHandler(65306,
                            instance.handler);
                    instance.handler = null;
                }
                instance.engine.release();
                instance.engine = null;
                instance.dispatcher = null;
            }
            instance = null;
        }
    }

    /**
     * Like each Bundle-taking request below, this passes the caller's Bundle to the engine
     * unchanged and returns the engine's boolean, or false with no engine.
     */
    public boolean getAccountCfg(Bundle inputData) {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        bResult = engine.getAccountCfg(inputData);
        return bResult;
    }

    public boolean getActivityMsgBody(Bundle inputData) {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        bResult = engine.getActivityMsgBody(inputData);
        return bResult;
    }

    public boolean updateLocation(Bundle inputData) {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        bResult = engine.updateLocation(inputData);
        return bResult;
    }

    public boolean updateAccountCfg(Bundle inputData) {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        bResult = engine.updateAccountCfg(inputData);
        return bResult;
    }

    /**
     * init calls this after registering the handler, so any events it produces find a handler in
     * place.
     */
    public boolean syncActivities() {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        bResult = engine.syncActivities();
        return bResult;
    }

    public boolean modifyActivity(Bundle inputData) {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        bResult = engine.modifyActivity(inputData);
        return bResult;
    }

    public boolean createActivity(Bundle inputData) {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        bResult = engine.createActivity(inputData);
        return bResult;
    }

    public boolean removeActivity(Bundle inputData) {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        bResult = engine.removeActivity(inputData);
        return bResult;
    }

    public boolean respondActivity(Bundle inputData) {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        bResult = engine.respondActivity(inputData);
        return bResult;
    }

    public boolean getActivities(Bundle inputData) {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        bResult = engine.getActivities(inputData);
        return bResult;
    }

    public boolean getActivity(Bundle inputData) {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        bResult = engine.getActivity(inputData);
        return bResult;
    }

    public boolean setActivityStatus(Bundle inputData) {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        bResult = engine.setActivityStatus(inputData);
        return bResult;
    }

    public boolean asyncActivity(Bundle inputData) {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        bResult = engine.asyncActivity(inputData);
        return bResult;
    }

    public boolean getActivitySession(Bundle inputData) {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        bResult = engine.getActivitySession(inputData);
        return bResult;
    }

    public boolean getActivityPartners(Bundle inputData) {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        bResult = engine.getActivityPartners(inputData);
        return bResult;
    }

    public boolean getActivityInvitees(Bundle inputData) {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        bResult = engine.getActivityInvitees(inputData);
        return bResult;
    }

    public boolean getActivityLabels(Bundle inputData) {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        bResult = engine.getActivityLabels(inputData);
        return bResult;
    }

    public boolean commitSessionText(Bundle inputData) {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        bResult = engine.commitSessionText(inputData);
        return bResult;
    }

    public boolean getRecentContacts(Bundle inputData) {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        bResult = engine.getRecentContacts(inputData);
        return bResult;
    }

    /**
     * Does nothing when no engine exists.
     */
    public void cancelRequest() {
        if (engine == null) {
            return;
        }
        engine.cancelRequest();
        return;
    }

    /**
     * Reports the engine's isActive state, or false with no engine.
     */
    public boolean isRunning() {
        boolean bResult = false;
        if (engine == null) {
            return bResult;
        }
        bResult = engine.isActive();
        return bResult;
    }

    /**
     * Kept so destroy can unregister the same Handler instance that init registered.
     */
    private Handler handler = null;

}
