/*
 * Callbacks for the one listener the planner holds: it calls start, success, fail with the
 * engine's result code, and cancel.
 */
package com.baidu.walknavi.comapi.routeplan;

public interface IRouteResultObserver {
    public void onRoutePlanStart();
    public void onRoutePlanSuccess();
    public void onRoutePlanFail(int failtype);
    public void onRoutePlanCanceled();
    public void onRoutePlanYawingSuccess();
    public void onRoutePlanYawingFail();
}
