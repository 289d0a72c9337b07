package com.baidu.platform.comapi.update2;

/**
 * Receives update messages routed by MessageDispatcher; which method fires depends on each
 * message's what, arg1 and arg2 values.
 */
public interface UpdateListener {
    /**
     * 升级事件
     * 
     * @param state: 升级状态码
     * 
     */
    public void notifyState(int state);

    /**
     * 网络事件
     * 
     * @param eventType: 事件码
     * @param timecost: 事件参数
     */
    public void notifyEvent(int eventType, int timecost);
    /**
     * 升级错误码
     * 
     * @param eventType: Event码
     * @param timecost: 事件参数
     * @param eventPara: 事件参数
     */
    public void notifyEventCode(int eventType, int timecost, int eventPara);
    /**
     * 升级状态或者错误码
     * 
     * @param eventType: Event码
     * @param errorCode: 错误码
     */
    public void notifyError(int eventType, int errorCode);

}
