/*
 * Walking route calculation runs through a singleton that wraps a GuidanceControl engine. Callers
 * pass route nodes, which are checked: there must be 2 to 5 set nodes, with adjacent nodes at
 * least the minimum distance apart. The first node becomes the start and the next the destination,
 * the list is cached in RoutePlanModel, and an asynchronous calculation begins. The engine replies
 * with message 4099, and the handler parses the result into the model and notifies listeners.
 * Failures caught before the engine is asked go out as EVENT_GENERAL_FAIL with a FailArg. init
 * must run first, because without a live Context requests are dropped.
 */
package com.baidu.walknavi.comapi.routeplan;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.baidu.entity.pb.WalkPlan;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.walknavi.R;
import com.baidu.walknavi.comapi.base.BNLogicController;
import com.baidu.walknavi.comapi.base.MsgHandler;
import com.baidu.walknavi.jni.control.GuidanceControl;
import com.baidu.walknavi.model.NaviDataEngine;
import com.baidu.walknavi.model.RoutePlanModel;
import com.baidu.walknavi.model.datastruct.RoutePlanNode;
import com.baidu.walknavi.util.common.LogUtil;
import com.baidu.walknavi.util.common.RoutePlanTimeUtil;
import com.baidu.walknavi.util.common.Stopwatch;
import com.baidu.walknavi.util.jar.JarUtils;
import com.baidu.walknavi.util.logic.RoutePlanUtil;
import com.baidu.wnplatform.comapi.basestruct.GeoPoint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BNRoutePlaner extends BNLogicController {
    
    private static final String TAG = "RoutePlan";
    /**
     * The field is volatile, so the double-checked locking in getInstance never hands out a partly
     * built instance.
     */
    private static volatile BNRoutePlaner mInstance;
    
    /**
     * The Context is held weakly so the planner does not keep it alive. Once it is collected, new
     * requests and incoming results are ignored.
     */
    private WeakReference<Context> mWRContext = null;
    private IRouteResultObserver mPlanResultObserver = null;
    
    private GuidanceControl mGuidanceControl = null;
    
    public final static int NE_ROUTEDATA_MODE_INNER = 0;
    public final static int NE_ROUTEDATA_MODE_OUTER_WHOLEPB = 1;// 外传入wholePB
    public final static int NE_ROUTEDATA_MODE_OUTER_ROUTEPB = 2;// 外传入routePB
    
    // 路径规划网络方式
    private int mRoutePlanNetMode = 1;
    // 路径规划计算策略
    private int mCalcMod = 1;
    // 路径规划请求ID
    private int mCalcRequestID = -1;
    
    private RoutePlanModel mRoutePlanModel = null;
    private Stopwatch mRoutePlanStopwatch = new Stopwatch();

    /**
     * Set to true only after the engine accepts a request. The 4099 handler and
     * cancleCalcRouteRequest set it back to false.
     */
    private boolean mIsRoutePlanLock = false;
    
    // 相邻路径节点之间的最小距离
    private static int sRoutePlanMinDistance = 50;// 默认为50米
    private WalkPlan mWalkPlan;

    /**
     * Registering for message 4099 here ties the handler's lifetime to the instance, and dispose
     * unregisters it. mHandler is a field initializer, so it already exists when this body runs.
     */
    private BNRoutePlaner() {
        if (mGuidanceControl == null) {
            mGuidanceControl = new GuidanceControl();
        }
        
        // 注册算路结果消息
        MessageProxy.registerMessageHandler(4099, mHandler);
    }
    
    /**
     * Handles the engine's asynchronous answer to calcRoute. arg1 is the result code, where 0
     * means success, and arg2 is the route source.
     */
    private MsgHandler mHandler = new MsgHandler() {

        @Override
        public void careAbout() {
            
            observe(4099);
        }

        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
            // The lock is released before any early return, so a result that arrives after the
            // Context is gone still unlocks the planner.
            case 4099:

            	// 解除路径规划锁
            	mIsRoutePlanLock = false;
            	
                // Without init having run, or after dispose, there is no model to fill, so the
                // result is dropped and no listener hears about it.
                if (mWRContext == null || mWRContext.get() == null || mRoutePlanModel == null) {
                    return;
                }
                
                Context context = mWRContext.get();

                // 重置规划时间的标志位
                RoutePlanTimeUtil.getInstance().resetToCurrentTime();
                
                int planResult = msg.arg1;
                int routeSource = msg.arg2;
                // Only sources 0 and 1 are reported. Any other source still resets the lock and
                // the planning time, but it notifies no one.
                if (routeSource == 1 || routeSource == 0)
                {
                    // 路径规划成功
                    if (planResult == 0) {
                        
                        // The result is read with mCalcMod as it was when the request was made.
                        // calcRouteAfterNetworkingConfirm stores the mode before calling the
                        // engine, so the two match unless setCalcMode runs in between.
                        Bundle resultBundle = getRouteResult(mCalcMod);
                        
                        if (resultBundle != null) {
                            // Model层更新新的路径规划结果
                            mRoutePlanModel.parseRouteResult(context, resultBundle, mCalcMod);
                        }
                        
                        // 只通知路径规划结果
                        if (mPlanResultObserver != null) {
                            // The single direct listener is told first, and the generic observers
                            // second. Both run on the thread that delivers the message.
                            mPlanResultObserver.onRoutePlanSuccess();
                        }
                        notifyObservers(BNRoutePlanObserver.TYPE_ROUTE_PLAN, BNRoutePlanObserver.EVENT_RP_SUCCUSS, null);
                        LogUtil.e("opt", "calcRoute Success" + mRoutePlanStopwatch.toString());
                        // The elapsed time is logged before stop, so the log shows the time from
                        // the start in setPointsToCalcRoute to the arrival of this result.
                        mRoutePlanStopwatch.stop();
                    } else {

                        if (mPlanResultObserver != null) {
                            // The engine's raw non-zero code is passed straight on. The generic
                            // observers get EVENT_RP_FAIL with no argument.
                            mPlanResultObserver.onRoutePlanFail(planResult);
                        }
                        
                        notifyObservers(BNRoutePlanObserver.TYPE_ROUTE_PLAN, BNRoutePlanObserver.EVENT_RP_FAIL, null);
                    }
                }
                
                break;
             default:
                break;
            }
        }
        
    };
    
    public static BNRoutePlaner getInstance() {
        
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check stops two threads from each building one.
        if (mInstance == null) {
            synchronized (BNRoutePlaner.class) {
                if (mInstance == null) {
                    mInstance = new BNRoutePlaner();
                }
            }
        }
        return mInstance;
    }

    /**
     * Unregisters the handler, removes the shared model and drops the engine wrapper. The next
     * getInstance then builds a fresh planner, which needs init again.
     */
    public static void destory() {
        
        if (mInstance != null) {
            synchronized (BNRoutePlaner.class) {
                if (mInstance != null) {
                    mInstance.dispose();
                }
            }
        }
        
        // sRoutePlanMinDistance is static, so a custom minimum distance outlives this reset.
        mInstance = null;
    }

    public void init(Context context) {
        
        mWRContext = new WeakReference<Context>(context);
        // The model is looked up in NaviDataEngine by name, so every planner shares the one
        // registered under "RoutePlanModel" until dispose removes it.
        mRoutePlanModel = (RoutePlanModel)NaviDataEngine.getInstance().getModel("RoutePlanModel");
    }

    private void dispose() {

        // 反注册消息
        MessageProxy.unRegisterMessageHandler(4099, mHandler);
         
        // 移除model
        NaviDataEngine.getInstance().removeModel("RoutePlanModel");
        
        // With the wrapper gone, every engine method here returns its default: false, -1 or null.
        mGuidanceControl = null;
        mRoutePlanModel = null;
    }
    
    /**
     * 设置算路回调接口
     * 
     * @param observer IRouteResultObserver
     */
    public void setRouteResultObserver(IRouteResultObserver observer) {
        mPlanResultObserver = observer;
    }
    
    /**
     * 取消算路回调接口
     */
    public void deleteRouteResultObserver() {
        mPlanResultObserver = null;
    }
    
    /**
     * 设置算路起点
     * 
     * @param x 起点X坐标E6
     * @param y 起点Y坐标E6
     * @param cityid 起点城市ID
     */
    public boolean setStartPos(int x, int y, int cityid) {
        
        // The method returns false in two cases: when there is no engine, which sends no event,
        // and when the engine rejects the point, which sends EVENT_GENERAL_FAIL with
        // SET_START_FAILED.
        boolean ret = false;
        if (mGuidanceControl != null) {
            if (!mGuidanceControl.setStartPos(x, y, cityid)) {
                // 设置起点失败
                BNRoutePlanObserver.FailArg arg = new BNRoutePlanObserver.FailArg();
                arg.mFailType = BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_SET_START_FAILED;
                arg.mFailText = transferGeneralFailTypeToString(
                        BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_SET_START_FAILED);
                notifyObservers(BNRoutePlanObserver.TYPE_ROUTE_PLAN, BNRoutePlanObserver.EVENT_GENERAL_FAIL, arg);
            } else {
                ret = true;
            }
        }
        return ret;
    }
    
    /**
     * 设置算路终点
     * 
     * @param x 终点X坐标E6
     * @param y 终点Y坐标E6
     * @param cityid 终点城市ID
     */
    public boolean setDestsPos(int x, int y, int cityid) {
        
        boolean ret = false;
        if (mGuidanceControl != null) {
            // The int overload wraps the coordinates in a GeoPoint and then behaves like the
            // GeoPoint overload below.
            GeoPoint geoPoint = new GeoPoint(x, y);
            if (!mGuidanceControl.setDestsPos(geoPoint, cityid)) {
                // 设置终点失败
                BNRoutePlanObserver.FailArg arg = new BNRoutePlanObserver.FailArg();
                arg.mFailType = BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_SET_END_FAILED;
                arg.mFailText = transferGeneralFailTypeToString(
                        BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_SET_END_FAILED);
                notifyObservers(BNRoutePlanObserver.TYPE_ROUTE_PLAN, BNRoutePlanObserver.EVENT_GENERAL_FAIL, arg);
            } else {
                ret = true;
            }
        }
        return ret;
    }
    
    /**
     * 设置算路终点
     * 
     * @param geoPoint 终点坐标
     * @param cityid 终点城市ID
     */
    public boolean setDestsPos(GeoPoint geoPoint, int cityid) {

        boolean ret = false;
        // A null point returns false without any event, the same as a missing engine.
        if (mGuidanceControl != null && geoPoint != null) {
            if (!mGuidanceControl.setDestsPos(geoPoint, cityid)) {
                // 设置终点失败
                BNRoutePlanObserver.FailArg arg = new BNRoutePlanObserver.FailArg();
                arg.mFailType = BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_SET_END_FAILED;
                arg.mFailText = transferGeneralFailTypeToString(
                        BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_SET_END_FAILED);
                notifyObservers(BNRoutePlanObserver.TYPE_ROUTE_PLAN, BNRoutePlanObserver.EVENT_GENERAL_FAIL, arg);
            } else {
                ret = true;
            }
        }

        return ret;
    }
    
    public WalkPlan getWalkPlan() {
        return mWalkPlan;
    }

    public void setWalkPlan(WalkPlan walkPlan) {
        mWalkPlan = walkPlan;
    }
    
    /**
     * 算路接口
     * 
     * @param nCalcMode 算路模式
     * @param routeData 输入数据
     */
    public int calcRoute(int nCalcMode, byte[] routeData) {
        
        // -1 is returned when there is no engine, and callers treat any negative value as a
        // rejected request.
        int calcRouteRet = -1;
        if (mGuidanceControl != null) {
            calcRouteRet = mGuidanceControl.calcRoute(nCalcMode, routeData);
        }
        
        return calcRouteRet;
    }

    /**
     * 获得算路结果
     * 
     * @param nCalMod 算路模式
     */
    private Bundle getRouteResult(int nCalMod) {
        Bundle pSerialBuffer = null;
        if (mGuidanceControl != null) {
            pSerialBuffer = mGuidanceControl.getRouteResult(nCalMod);
        }
        
        return pSerialBuffer;
    }
    
    /**
     * 获取算路结果后将路线绘制到整个地图显示区域
     * 
     */
    public boolean zoomToRouteBound() {
        
        boolean ret = false;
        if (mGuidanceControl != null) {
            ret = mGuidanceControl.zoomToRouteBound();
        }
        return ret;
    }
    
    /**
     * 获取算路结果后将路线绘制在整个地图显示区域下的node点
     * 
     */
    public boolean zoomToRouteNodeBound(int nIndex) {
        
        boolean ret = false;
        if (mGuidanceControl != null) {
            ret = mGuidanceControl.zoomToRouteNodeBound(nIndex);
        }
        return ret;
    }
    
    /**
     * 暂停偏航重算
     * 
     */
    public void PauseReRouteCalcRoute() {
        
        if (mGuidanceControl != null) {
            mGuidanceControl.PauseReRouteCalcRoute();
        }
    }
    
    /**
     * 获取罗盘引导信息
     * 
     */
    public boolean GetCompassGuideInfo(Bundle bundle) {
        
        boolean ret = false;
        if (mGuidanceControl != null) {
            ret = mGuidanceControl.GetCompassGuideInfo(bundle);
        }
        return ret;
    }
    
    /**
     * 获取当前全景图
     * 
     */
    public boolean getCurPanoImage(Bundle bundle) {
        
        boolean ret = false;
        if (mGuidanceControl != null) {
            ret = mGuidanceControl.getCurPanoImage(bundle);
        }
        return ret;
    }
    
    /**
     * 获取当前全景图
     * 
     */
    public byte[] getCurPanoImage() {
        
        byte[] ret = null;
        if (mGuidanceControl != null) {
            ret = mGuidanceControl.getCurPanoImage();
        }
        return ret;
    }
    
    /**
     * 恢复偏航重算
     * 
     */
    public void ResumeReRouteCalcRoute() {
        
        if (mGuidanceControl != null) {
            mGuidanceControl.ResumeReRouteCalcRoute();
        }
    }
    
    /**
     * This overload uses the current mCalcMod. calcReturnRoute calls it with isAddHistory set to
     * false.
     */
    private void setPointsToCalcRoute(ArrayList<RoutePlanNode> navNodeList, boolean isAddHistory) {
        setPointsToCalcRoute(navNodeList, mCalcMod, isAddHistory);
    }
    
    /**
     * 设置算路起终点并算路, 先检查起终点有效性再进行算路
     * 
     */
    public void setPointsToCalcRoute(ArrayList<RoutePlanNode> navNodeList) {
        
        setPointsToCalcRoute(navNodeList, mCalcMod, true);
    }
    
    /**
     * The stopwatch starts before the Context check, so its elapsed time covers validation, engine
     * setup and the wait for message 4099.
     */
    private void setPointsToCalcRoute(ArrayList<RoutePlanNode> navNodeList, int calcMode, final boolean isAddHistory) {
        // 开启路径规划计时器
        mRoutePlanStopwatch.start();
        
        // Without a live Context the request is dropped silently, with no event and no callback.
        if (mWRContext == null || mWRContext.get() == null) {
            return;
        }
        
        // 先检查起终点有效性
        final int retPoints = checkPointListValidate(navNodeList);

        final BNRoutePlanObserver.FailArg arg = new BNRoutePlanObserver.FailArg();

        // checkPointListValidate returns 1, 4 or 3. The default branch runs for 3, the valid case,
        // and starts the calculation.
        switch (retPoints) {

        case 1: {
           
            arg.mFailType = BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_START_OR_DEST_INVALID;
            arg.mFailText = transferGeneralFailTypeToString(
                    BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_START_OR_DEST_INVALID);
            notifyObservers(BNRoutePlanObserver.TYPE_ROUTE_PLAN, BNRoutePlanObserver.EVENT_GENERAL_FAIL, arg);
            break;
        }
        case 4: {

            // 如果起终点距离过短，直接返回
            arg.mFailType = BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_FAIL_TOO_CLOSE;
            arg.mFailText = transferGeneralFailTypeToString(
                    BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_FAIL_TOO_CLOSE);

            notifyObservers(BNRoutePlanObserver.TYPE_ROUTE_PLAN, BNRoutePlanObserver.EVENT_GENERAL_FAIL, arg);
            break;
        }
        default: {

            calcRouteAfterNetworkingConfirm(navNodeList, calcMode, isAddHistory);
            break;
        }
        }
    }

    /**
     * This is the shared tail of every planning path. It filters the nodes, pushes the start and
     * destination into the engine, caches the input and fires the request. Each failure step sends
     * one EVENT_GENERAL_FAIL and stops.
     */
    private void calcRouteAfterNetworkingConfirm(ArrayList<RoutePlanNode> routePlanNodeList,
            int calcMode, final boolean isAddHistory) {
        
        LogUtil.e("opt", "calcRoute 1" + mRoutePlanStopwatch.toString());
        
        // The mode is stored before the request so that the 4099 handler reads the result with the
        // same mode.
        mCalcMod = calcMode;
        
        // 将有效的RoutePlanNode放入列表
        ArrayList<RoutePlanNode> navNodeList = new ArrayList<RoutePlanNode>();
        // Null nodes and nodes without set data are skipped here. The public int overload reaches
        // this point after validation, but this filter still runs.
        for (int i = 0; i < routePlanNodeList.size(); i++) {
            RoutePlanNode routePlanNode = routePlanNodeList.get(i);
            if (routePlanNode != null && routePlanNode.isNodeSettedData()) {
                navNodeList.add(routePlanNode);
            }
        }

        if (navNodeList == null || navNodeList.size() < 2) {

            BNRoutePlanObserver.FailArg arg = new BNRoutePlanObserver.FailArg();
            arg.mFailType = BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_ROUTE_NODE_NOT_COMPLETE;
            arg.mFailText = transferGeneralFailTypeToString(
                    BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_ROUTE_NODE_NOT_COMPLETE);
            notifyObservers(BNRoutePlanObserver.TYPE_ROUTE_PLAN, BNRoutePlanObserver.EVENT_GENERAL_FAIL, arg);
            return;
        }
        
        // The start and destination are passed as longitude E6 and latitude E6, with the fixed
        // city id 131.
        if (!setStartPos(navNodeList.get(0).mGeoPoint.getLongitudeE6(),
                navNodeList.get(0).mGeoPoint.getLatitudeE6(), 131)) {
            // 设置起点失败，增加提示
            BNRoutePlanObserver.FailArg arg = new BNRoutePlanObserver.FailArg();
            arg.mFailType = BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_SET_START_FAILED;
            arg.mFailText = transferGeneralFailTypeToString(
                    BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_SET_START_FAILED);
            notifyObservers(BNRoutePlanObserver.TYPE_ROUTE_PLAN, BNRoutePlanObserver.EVENT_GENERAL_FAIL, arg);
            return;
        }
        
        ArrayList<RoutePlanNode> endPointList = new ArrayList<RoutePlanNode>();
        
        int pointInfoCount = navNodeList.size();
        // Every node after the first goes into endPointList, but only its first entry is sent as
        // the destination. For 4 valid nodes, node 0 is the start, node 1 is the destination, and
        // nodes 2 and 3 reach only the model through setRouteInput.
        for (int i = 1; i < pointInfoCount; i++) {

            endPointList.add(navNodeList.get(i));
        }
        GeoPoint desGeoPoint = endPointList.get(0).getGeoPoint();
        
        if (!setDestsPos(desGeoPoint, 131)) {
            // 设置终点失败，增加提示
            BNRoutePlanObserver.FailArg arg = new BNRoutePlanObserver.FailArg();
            arg.mFailType = BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_SET_END_FAILED;
            arg.mFailText = transferGeneralFailTypeToString(
                    BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_SET_END_FAILED);
            notifyObservers(BNRoutePlanObserver.TYPE_ROUTE_PLAN, BNRoutePlanObserver.EVENT_GENERAL_FAIL, arg);
            return;
        }

        // 起终点缓存在Model里
        if (mRoutePlanModel != null) {
            
            // The full filtered list is cached, and any previous result is cleared before the
            // request, so a stale route cannot be read while the new one is pending.
            mRoutePlanModel.setRouteInput(navNodeList);

            // 每次触发路径规划请求后, 都清理之前保留的路径规划结果
            mRoutePlanModel.clearRouteResult();
        }

        // 设置路径规划时间有效性
        checkRPTimeValid();
        
        // onRoutePlanStart fires before the engine is asked. If calcRoute then fails, the listener
        // sees start followed only by a generic EVENT_GENERAL_FAIL, not onRoutePlanFail.
        if (mPlanResultObserver != null ) {
            mPlanResultObserver.onRoutePlanStart();
        }
        
        // 开始算路
        mCalcRequestID = calcRoute(0, null);
        
        LogUtil.e(TAG, "calcRoute. mCalcRequestID = " + mCalcRequestID);

        if (mCalcRequestID < 0) {
            //通知算路失败 
            BNRoutePlanObserver.FailArg arg = new BNRoutePlanObserver.FailArg();
            arg.mFailType = BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_CALC_ROUTE_FAILED;
            arg.mFailText = transferGeneralFailTypeToString(
                    BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_CALC_ROUTE_FAILED);

            notifyObservers(BNRoutePlanObserver.TYPE_ROUTE_PLAN, BNRoutePlanObserver.EVENT_GENERAL_FAIL, arg);
        } else {
        	// 通知开始路径规划
        	notifyObservers(BNRoutePlanObserver.TYPE_ROUTE_PLAN, BNRoutePlanObserver.EVENT_BEFORE, null);
        	// 设定路径规划锁
        	mIsRoutePlanLock = true;
        }
    }
    
    /**
     * This overload skips the Context check and the stopwatch start of the private path. It
     * returns true whenever validation passes, even if a later step in
     * calcRouteAfterNetworkingConfirm fails.
     */
    public boolean setPointsToCalcRoute(ArrayList<RoutePlanNode> navNodeList, int netMode) {
        
        boolean ret = false;
        final BNRoutePlanObserver.FailArg arg = new BNRoutePlanObserver.FailArg();
        
        // 先检查起终点有效性
        int retPoints = checkPointListValidate(navNodeList);
        
        if (1 == retPoints) {
            
            arg.mFailType = BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_START_OR_DEST_INVALID;
            arg.mFailText = transferGeneralFailTypeToString(
                    BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_START_OR_DEST_INVALID);
            notifyObservers(BNRoutePlanObserver.TYPE_ROUTE_PLAN, BNRoutePlanObserver.EVENT_GENERAL_FAIL, arg);
        } else if (4 == retPoints) {
            
            // 如果起终点过于贴近，直接返回
            arg.mFailType = BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_FAIL_TOO_CLOSE;
            arg.mFailText = transferGeneralFailTypeToString(
                    BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_FAIL_TOO_CLOSE);
            notifyObservers(BNRoutePlanObserver.TYPE_ROUTE_PLAN, BNRoutePlanObserver.EVENT_GENERAL_FAIL, arg);
        } else {
            
            calcRouteAfterNetworkingConfirm(navNodeList, mCalcMod, true);
            ret = true;
        }
        
        return ret;
    }
    
    /**
     * 起终点算路接口
     * 
     * @param startNavNode 起点
     * @param endNavNode 终点
     */
    public void setEndToCalcRoute(RoutePlanNode startNavNode, RoutePlanNode endNavNode) {

        // Missing or unset nodes are caught here with ROUTE_NODE_NOT_COMPLETE. The two-node list
        // built below then goes through the normal validation.
        if (startNavNode == null || endNavNode == null || !startNavNode.isNodeSettedData()
                || !endNavNode.isNodeSettedData()) {
            //算路失败 
            BNRoutePlanObserver.FailArg arg = new BNRoutePlanObserver.FailArg();
            arg.mFailType = BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_ROUTE_NODE_NOT_COMPLETE;
            arg.mFailText = transferGeneralFailTypeToString(
                    BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_ROUTE_NODE_NOT_COMPLETE);
            notifyObservers(BNRoutePlanObserver.TYPE_ROUTE_PLAN, BNRoutePlanObserver.EVENT_GENERAL_FAIL, arg);
            return;
        }

        ArrayList<RoutePlanNode> pointInfoList = new ArrayList<RoutePlanNode>();

        pointInfoList.add(startNavNode);
        pointInfoList.add(endNavNode);

        setPointsToCalcRoute(pointInfoList, mCalcMod, true);
    }
    
    // 返回值: 1 起终点无效, 4 节点距离过近, 3 有效
    private int checkPointListValidate(ArrayList<RoutePlanNode> navNodeList) {

        // Returns 1 for a null list, for a list outside 2 to 5 nodes, or for any null or unset
        // node. It returns 4 when any adjacent pair is closer than sRoutePlanMinDistance meters,
        // and 3 otherwise.
        boolean isTooNear = false; // 起终点是否过于贴近
        
        // 如果列表为空或者节点数不在2到5之间
        if (navNodeList == null || navNodeList.size() < 2 || navNodeList.size() > 5) {
            
            //算路失败 
            return 1;
        } else {
            
            int listsize = navNodeList.size();

            for (int i = 0; i < listsize; i++) {

                RoutePlanNode routePlanNode = navNodeList.get(i);

                if (routePlanNode == null || !routePlanNode.isNodeSettedData()) {
                    
                    // 起终点坐标无效
                    return 1;
                }
                
            }
            
            // 检查起终点的贴近程度
            double dis_temp = 0;
            // Only neighbours in list order are compared, and the check stops at the first pair
            // that is too close. With the default of 50, nodes 30 m apart give 4, while exactly 50
            // m passes because the comparison is strict.
            for (int i = 0; i < listsize - 1; i++) {
                
                RoutePlanNode routePlanNode1 = navNodeList.get(i);
                RoutePlanNode routePlanNode2 = navNodeList.get(i + 1);
                
                if (routePlanNode1 != null && routePlanNode2 != null) {
                    
                    dis_temp = RoutePlanUtil.geoSphereDistance(
                            routePlanNode1.getLongitudeE6(), routePlanNode1.getLatitudeE6(),
                            routePlanNode2.getLongitudeE6(), routePlanNode2.getLatitudeE6());
                    
                    if (dis_temp < sRoutePlanMinDistance) {
                        
                        isTooNear = true;
                        break;
                    }
                }
            }
            
            if (isTooNear) {
                
                return 4;
            }
        }
        
        return 3;
    }
    
    /**
     * 设置路径规划的策略
     * 
     * @param calcMode 路径规划策略，目前仅支持1，其他值按1处理
     */
	public void setCalcMode(int calcMode) {
        
        // Only 1 is accepted. Any other value, such as 3, is stored as 1.
        switch (calcMode) {
        case 1:
            
            mCalcMod = calcMode;
            break;
            
        default:
            
            mCalcMod = 1;
            break;
        }
    }
    
    /**
     * 得到路径规划策略
     * 
     */
    public int getCalcMode() {
        
        return mCalcMod;
    }
    
    /**
     * 取消路径规划请求
     * 
     */
    public void cancleCalcRouteRequest() {
        
        // This tells the listener and releases the lock. It makes no call into the
        // GuidanceControl.
        if (mPlanResultObserver != null) {
            mPlanResultObserver.onRoutePlanCanceled();
        }
        
        mIsRoutePlanLock = false;
    }
    
    /**
     * 设置路径规划时间有效性
     * 
     */
    private void checkRPTimeValid() {
        // mRoutePlanNetMode is set only at its declaration, to 1, so this always marks the
        // planning time as valid.
        int rpNetMode = mRoutePlanNetMode;

        if (1 == rpNetMode) {

            RoutePlanTimeUtil.getInstance().setRoutePlanTimeValid(true);
        }
    }
    
    /**
     * 以当前位置为起点，上次路线的起点为终点重新算路
     * 
     */
    public void calcReturnRoute(GeoPoint myPostion) {

        // The current position becomes the start, and the first cached route input becomes the
        // destination. If the model holds no input, the one-node list fails validation with
        // START_OR_DEST_INVALID.
        if (myPostion.isValid()) {
            RoutePlanNode currentPostitionNode = new RoutePlanNode(myPostion,
                    1, null, null);

            RoutePlanNode preferNode = null;
            // 使用RoutePlanModel中存储的起点
            if (mRoutePlanModel != null) {

                ArrayList<RoutePlanNode> routeInputs = mRoutePlanModel.getRouteInput();
                if (routeInputs != null && routeInputs.size() > 0) {

                    preferNode = routeInputs.get(0);
                }
            }

            ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>();
            nodes.add(currentPostitionNode);
            if (preferNode != null) {
                nodes.add(preferNode);
            }

            setPointsToCalcRoute(nodes, false);
        }
    }

    // 工程设置起终点和算路失败、网络异常提示转化
    private String transferGeneralFailTypeToString(int failType) {
        // -1 marks an unmatched code. An unknown failType, such as 42, falls back to the
        // calc-route-failed text loaded just below.
        int tipID = -1;
        switch (failType) {

        case BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_START_OR_DEST_INVALID:

            tipID = R.string.nsdk_string_rp_start_or_dest_invalid;
            break;
        case BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_ROUTE_NODE_NOT_COMPLETE:

            tipID = R.string.nsdk_string_rp_toast_route_node_not_complete;
            break;
        case BNRoutePlanObserver.FailType.ROUTEPLAN_AVOID_TRAFFICJAM_ERROR:

            tipID = R.string.nsdk_string_rp_avoid_trafficjam_error;
            break;
        case BNRoutePlanObserver.FailType.ROUTEPLAN_ON2OFF_NETWORK_ERROR:

            tipID = R.string.nsdk_string_rp_on2off_network_error;
            break;
        case BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_ACTIVATE_NETWORK_UNCONNECTED:

            tipID = R.string.nsdk_string_rp_toast_network_unconnected;
            break;
        case BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_SET_START_FAILED:

            tipID = R.string.nsdk_string_rp_toast_set_start_failed;
            break;
        case BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_SET_END_FAILED:

            tipID = R.string.nsdk_string_rp_toast_set_end_failed;
            break;
        case BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_CALC_ROUTE_FAILED:

            tipID = R.string.nsdk_string_rp_toast_calc_route_failed;
            break;
        case BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_LOC_INVALID:

            tipID = R.string.nsdk_string_rp_toast_loc_invalid;
            break;
        case BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_FAIL_TOO_CLOSE:

            tipID = R.string.nsdk_string_rp_toast_fail_too_close;
            break;
        case BNRoutePlanObserver.FailType.ROUTE_PLAN_TOAST_OFFLINE_AVOID_TAFFICJAM_ERROR:
            tipID = R.string.nsdk_string_rp_toast_offline_avoid_tafficjam_error;
            break;
        default:
            break;
        }
        // The fallback string is always loaded first and replaced only when a specific resource
        // matched, so every call reads the resources through JarUtils at least once.
        String failReseaon = JarUtils.getResources().getString(
                R.string.nsdk_string_rp_toast_calc_route_failed);
        if (tipID != -1) {
            failReseaon = JarUtils.getResources().getString(tipID);
        }

        return failReseaon;
    }

    /**
     * 设置相邻路径节点之间的最小距离，默认为50米
     * 
     * @param dist 单位：米
     */
    public void setRoutePlanMinDistance(int dist) {
    	
    	// Zero or a negative value stores 0, so only a distance below zero could then count as too
    	// close. The value is static and applies to every instance.
    	if (dist > 0) {
    		sRoutePlanMinDistance = dist;
        } else {
        	sRoutePlanMinDistance = 0;
        }
    }
}
