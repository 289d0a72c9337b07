package com.baidu.components.monitor.data.platform;

import android.os.Bundle;

/**
 * 定位监护native接口
 */
public class JNILocationMonitor {
    static {
        // The library loads once, when the class is first initialized. If it cannot be found,
        // initialization fails with UnsatisfiedLinkError and no method here can be called. Every
        // method after Create takes the handle that Create returned as its first argument.
        // MonitorBridge treats a handle of 0 as "no engine" and skips the call. Methods that take
        // a Bundle read their request fields from it. Boolean results report whether the call was
        // accepted. Data comes back later through the message handler and GetDataResult or
        // GetPushDataResult.
        System.loadLibrary("com_lm");
    }

    /***************************************
     * Func: 创建Location Monitor引擎对象
     ***************************************/
    public native int Create();

    /***************************************
     * Func: 释放引擎对象，参数是Create时返回的Handle
     ***************************************/
    public native int Release(int handle);

    /***************************************
     * Func: 查询引擎接口
     ****************************************/
    public native int QueryInterface(int handle);

    /***************************************
     * Func: 引擎初始化，传入缓存目录
     ****************************************/
    public native boolean Init(int handle, String strCachePath, int iCoordinateType, String strMessageStoreDir);

    /***************************************
     * Func: 主机注册
     ****************************************/
    public native boolean RegistMaster(int handle, Bundle args);

    /***************************************
     * Func: 添加被监护人
     ****************************************/
    public native boolean AddSlaveByDeviceID(int handle, Bundle args);

    /***************************************
     * Func: 请求被监护人列表
     ****************************************/
    public native boolean RequestSlaveList(int handle);

    /***************************************
     * Func: 修改被监护人设置
     ****************************************/
    public native boolean ModifySlaveSetting(int handle, Bundle args);

    /***************************************
     * Func: 移除监护关系
     ****************************************/
    public native boolean RemoveMonitorRelationByMaster(int handle, Bundle args);

    /***************************************
     * Func: 请求被监护人状态
     ****************************************/
    public native boolean RequestSlaveStates(int handle);

    /***************************************
     * Func: 添加被监护人地理围栏
     ****************************************/
    public native boolean AddSlaveFence(int handle, Bundle args);

    /***************************************
     * Func: 修改被监护人地理围栏
     ****************************************/
    public native boolean ModifySlaveFence(int handle, Bundle args);

    /***************************************
     * Func: 移除被监护人地理围栏
     ****************************************/
    public native boolean RemoveSlaveFence(int handle, Bundle args);

    /***************************************
     * Func: 被监护人注册
     ****************************************/
    public native boolean RegistSlave(int handle);

    /***************************************
     * Func: 上传被监护人位置信息
     ****************************************/
    public native boolean UploadLocationInfo(int handle, Bundle args);

    /***************************************
     * Func: 回复添加被监护人请求
     ****************************************/
    public native boolean ResponseInvitation(int handle, Bundle args);

    /***************************************
     * Func: 请求监护人列表
     ****************************************/
    public native boolean RequestMasterList(int handle);

    /***************************************
     * Func: 发送消息给监护人
     ****************************************/
    public native boolean SendHelpToMaster(int handle, Bundle args);

    /***************************************
     * Func: 被监护人移除监护关系
     ****************************************/
    public native boolean RemoveMonitorRelationBySlave(int handle, Bundle args);

    /***************************************
     * Func: 请求Push消息
     ****************************************/
    public native boolean RequestPushMsg(int handle, Bundle args);

    /***************************************
     * Func: 获取当前保存的EVENT列表
     ****************************************/
    public native String GetEventList(int handle);

    /***************************************
     * Func: 获取当前本地存储的被监护人列表结果
     ****************************************/
    public native String GetSlaveList(int handle);

    /***************************************
     * Func: 获取当前本地存储的监护人列表结果
     ****************************************/
    public native String GetMasterList(int handle);

    /***************************************
     * Func: 获取某次请求的结果。
     ****************************************/
    public native String GetDataResult(int handle, int resultType);

    /***************************************
     * Func: 通过EVENT Id来获取EVENT消息
     ****************************************/
    public native String GetPushDataResult(int handle, int msgId, int errorCode);

    /***************************************
     * Func: 删除本地存储的EVENT消息。
     ****************************************/
    public native boolean RemoveEventsWithID(int handle, Bundle args) ;

    /***************************************
     * Func: 移除EVENT消息列表
     ****************************************/
    public native boolean ClearAllEvents(int handle);
}
