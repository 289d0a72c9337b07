package com.baidu.platform.comapi.push;

/**
 * 推送绑定事件回调：eventId 0 停止，1 启动
 */
public interface PushBindListener {

    void onPushEvent(String channelId, int eventId);
}
