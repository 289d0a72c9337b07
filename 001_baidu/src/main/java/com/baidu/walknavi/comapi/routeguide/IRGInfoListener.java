package com.baidu.walknavi.comapi.routeguide;

import android.os.Message;

/**
 * 路线导航提供引导信息通知接口
 */
public interface IRGInfoListener {
    /**
     * 主要是实时路况、急拐弯、道路衔接、TMC、前方路况、道路名称等内容
     * 
     * @param msg
     */
    public void onSimpleGuideInfoUpdate(Message msg);

    /**
     * Office站里边到起点或途径点的距离、到车站的时间、到终点的时间、到终点的距离
     * 
     * @param msg
     */
    public void onRemain_Info_Update(Message msg);

    /**
     * GPS信号弱弹出菜单控制gps信息更新控制状态
     * 
     * @param msg
     */
    public void onRGSyncOperation(Message msg);

    /**
     * 指南针等信息更新
     * 
     * @param msg
     */
    public void onCompassInfoUpdate(Message msg);

    /**
     * 更新实景图 备注：仅城市普通导航需要 步行先不提供。
     * 
     * @param msg
     */
    public void onStreetViewUpdate(Message msg);

}
