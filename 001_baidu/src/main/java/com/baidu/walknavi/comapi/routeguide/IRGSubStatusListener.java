package com.baidu.walknavi.comapi.routeguide;

import android.os.Message;

/**
 * GPS转起致诚要完整对应用户驾车场景中进行GPS转起致
 */
public interface IRGSubStatusListener {

    /**
     * Called when BNRouteGuider receives navigation sub-status 2, carried in arg1 of message 4098.
     */
    public void onRouteFarAway(Message msg);
    
    /**
     * 正在进行路线规划 (如 GPS转起致诚)
     * 
     * @param msg
     */
    public void onRoutePlanYawing(Message msg);

    /**
     * 路线规划结束完成 
     * @param msg
     */
    public void onReRouteComplete(Message msg);

    /**
     * 即将到达目的地、800m开外进行提示 备注：此版本cp不提供此状态值，项目中可自行fake之
     * @param msg
     */
    public void onArriveDestNear(Message msg);

    /**
     * 到达目的地
     * @param msg
     */
    public void onArriveDest(Message msg);

}
