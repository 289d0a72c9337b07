package com.baidu.platform.comapi.util.download;

/**
 * 下载事件：以任务 key（下载地址的结尾）区分所属任务
 */
class BaseEvent {

    private String taskKey;

    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }
}
