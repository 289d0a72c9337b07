package com.baidu.navisdk.comapi.routeplan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.BNLogicController;
import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.jni.control.GuidanceControl;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.RoutePlanTime;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.nplatform.comjni.engine.MessageProxy;

import java.util.ArrayList;

/**
 * Plans car routes with the guidance engine. A request sets the start and the destinations and
 * asks the engine; the result comes back as engine message 4099 (arg1 0 on success) and goes to the
 * result observer and, as TYPE_ROUTE_PLAN events, to the observers.
 */
public class BNRoutePlaner extends BNLogicController {

    private static final String TAG = "RoutePlan";

    public static final int MSG_ROUTE_PLAN_RESULT = 4099;

    public static final int TYPE_ROUTE_PLAN = 1;
    public static final int EVENT_START = 1;
    public static final int EVENT_SUCCESS = 2;
    public static final int EVENT_FAIL = 3;
    public static final int EVENT_CANCELED = 4;

    private static BNRoutePlaner sInstance = null;

    private GuidanceControl mGuidanceControl;
    private IRouteResultObserver mResultObserver = null;
    private BNObserver mObserver = null;
    private int mCalcMode = 1;
    private int mCalcRouteNetMode = 1;
    private boolean mIsPlanning = false;
    private int mRequestId = 0;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_ROUTE_PLAN_RESULT || !mIsPlanning) {
                return;
            }
            mIsPlanning = false;
            if (msg.arg1 == 0) {
                LogUtil.e(TAG, "calcRoute success");
                // the observers first: the result observer may remove them
                notifyObservers(TYPE_ROUTE_PLAN, EVENT_SUCCESS, null);
                if (mResultObserver != null) {
                    mResultObserver.onRoutePlanSuccess();
                }
            } else {
                LogUtil.e(TAG, "calcRoute fail " + msg.arg1);
                planFailed();
            }
        }
    };

    private BNRoutePlaner() {
        mGuidanceControl = new GuidanceControl();
        MessageProxy.registerMessageHandler(MSG_ROUTE_PLAN_RESULT, mHandler);
    }

    public static synchronized BNRoutePlaner getInstance() {
        if (sInstance == null) {
            sInstance = new BNRoutePlaner();
        }
        return sInstance;
    }

    /**
     * Drops the planner; a result still on its way is then dropped too.
     */
    public static synchronized void destory() {
        if (sInstance != null) {
            MessageProxy.unRegisterMessageHandler(MSG_ROUTE_PLAN_RESULT, sInstance.mHandler);
            sInstance = null;
        }
    }

    /**
     * The one observer told of this planner's events (e.g. the waiting dialog); null removes it.
     */
    public void setObserver(BNObserver observer) {
        if (mObserver != null) {
            deleteObserver(mObserver);
        }
        mObserver = observer;
        if (observer != null) {
            addObserver(observer);
        }
    }

    public void setRouteResultObserver(IRouteResultObserver observer) {
        mResultObserver = observer;
    }

    public void setCalcMode(int calcMode) {
        mCalcMode = calcMode;
    }

    public int getCalcRouteNetMode() {
        return mCalcRouteNetMode;
    }

    public boolean setIsMrslRoute(boolean isMrsl, String roadKey) {
        return mGuidanceControl.setIsMrslRoute(isMrsl, roadKey);
    }

    public boolean setNaviPVStat(boolean stat) {
        return mGuidanceControl.setNaviPVStat(stat);
    }

    public boolean setRoutePlanStatistcsUrl(String url) {
        return mGuidanceControl.setRoutePlanStatistcsUrl(url);
    }

    /**
     * Plans with the net mode the user set (0 offline, 1 online).
     */
    public boolean setPointsToCalcRoute(ArrayList<RoutePlanNode> nodes) {
        Context context = BNaviModuleManager.getContext();
        int netMode = context == null ? 1 : BNSettingManager.getInstance(context).getNaviRoutePlanNetMode();
        return setPointsToCalcRoute(nodes, netMode);
    }

    /**
     * Plans a route through the nodes, start first. Needs a start and at least one destination;
     * otherwise, or when the engine refuses a node, the planning fails at once.
     */
    public boolean setPointsToCalcRoute(ArrayList<RoutePlanNode> nodes, int netMode) {
        mCalcRouteNetMode = netMode;
        RoutePlanModel.sNavNodeList = new ArrayList<RoutePlanNode>(nodes);
        if (mResultObserver != null) {
            mResultObserver.onRoutePlanStart();
        }
        notifyObservers(TYPE_ROUTE_PLAN, EVENT_START, null);
        if (nodes.size() < 2 || !mGuidanceControl.setStartPos(nodes.get(0))
                || !mGuidanceControl.setDestsPosNav(new ArrayList<RoutePlanNode>(nodes.subList(1, nodes.size())))) {
            planFailed();
            return false;
        }
        mGuidanceControl.SetCalcRouteNetMode(netMode);
        mIsPlanning = true;
        mRequestId = mGuidanceControl.calcRoute(mCalcMode, false, new RoutePlanTime());
        return true;
    }

    /**
     * Stops waiting for the route being planned.
     */
    public void cancelCalcRoute() {
        if (mIsPlanning) {
            mIsPlanning = false;
            mGuidanceControl.CancelCalcRoute(mRequestId);
            notifyObservers(TYPE_ROUTE_PLAN, EVENT_CANCELED, null);
            if (mResultObserver != null) {
                mResultObserver.onRoutePlanCanceled();
            }
        }
    }

    private void planFailed() {
        notifyObservers(TYPE_ROUTE_PLAN, EVENT_FAIL, null);
        if (mResultObserver != null) {
            mResultObserver.onRoutePlanFail();
        }
    }
}
