/*
 * Constants and argument holders that the route planner passes through notifyObservers: event
 * codes, event type codes, failure codes, and the small objects that carry extra data with an
 * event. In the shown planner, FailArg is attached only to EVENT_GENERAL_FAIL, and the other
 * events carry null.
 */
package com.baidu.walknavi.comapi.routeplan;

import android.view.View;

import com.baidu.walknavi.comapi.base.BNObserver;

/**
 * 路径规划Observer(路径规划/偏航是否检索成功/路径规划流程中的异常)
 */
public interface BNRoutePlanObserver extends BNObserver {

    int EVENT_BEFORE = 1; // 路径算路开始
    int EVENT_RP_SUCCUSS = 2; // 路径规划成功
    int EVENT_RP_FAIL = 3; // 路径规划失败
    int EVENT_RP_YAWING_SUCCUSS = 4; // 路径规划偏航成功
    int EVENT_RP_YAWING_FAIL = 5; // 路径规划偏航失败
    int EVENT_GENERAL_FAIL = 6; // 工程检索失败
    int EVENT_ENGINE_FAIL = 7; // 导航引擎运行错误
    int EVENT_NETWORK_NOTICE = 8; // 流量计费提示
    int EVENT_NETWORK_CONFIRM = 9; // 流量计费 用户确认开始路径规划
    
    int TYPE_ROUTE_PLAN = 1; // 路径规划事件
    int TYPE_ONLINE_NETWORK_ERROR = 4; // 在线网络错误
    
    /**
     * Nested classes of an interface are implicitly public and static, so the planner creates them
     * with new BNRoutePlanObserver.FailArg() and needs no outer instance. mFailText is filled from
     * mFailType through string resources.
     */
    public class FailArg {
        public int mFailType;
        public String mFailText;
    }
    
    public class ConfirmArg {
        public View.OnClickListener mConfirmListener;
    }
    
    /**
     * Values for FailArg.mFailType. The planner maps each one to its own string resource, and any
     * value outside this list gets the calc-route-failed text.
     */
    public class FailType {
        public static final int ROUTE_PLAN_TOAST_START_OR_DEST_INVALID = 1;
        public static final int ROUTE_PLAN_TOAST_ACTIVATE_NETWORK_UNCONNECTED = 2;
        public static final int ROUTEPLAN_AVOID_TRAFFICJAM_ERROR = 3;
        public static final int ROUTEPLAN_ON2OFF_NETWORK_ERROR = 4;
        public static final int ROUTE_PLAN_TOAST_ROUTE_NODE_NOT_COMPLETE = 5;
        public static final int ROUTE_PLAN_TOAST_SET_START_FAILED = 6;
        public static final int ROUTE_PLAN_TOAST_SET_END_FAILED = 7;
        public static final int ROUTE_PLAN_TOAST_CALC_ROUTE_FAILED = 8;
        public static final int ROUTE_PLAN_TOAST_LOC_INVALID = 9;
        public static final int ROUTE_PLAN_TOAST_FAIL_TOO_CLOSE = 10;
        public static final int ROUTE_PLAN_TOAST_OFFLINE_AVOID_TAFFICJAM_ERROR = 11;
    }
}
