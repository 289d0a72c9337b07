package com.baidu.walknavi.comapi.routeguide;

import android.os.Message;

/**
 *提供gps状态、信号变化、服务连接相关信息
 */
public interface IGpsStatusListener {
    
    /**
     * gps 状态变化通知 包含信号变化引起的状态变化
     * @param msg
     */
    public void onGpsStatusChange(Message msg);
    
    /**
     * gps 服务通登信息
     * @param msg
     */
    public void onGpsServiceProcess(Message msg);

}
