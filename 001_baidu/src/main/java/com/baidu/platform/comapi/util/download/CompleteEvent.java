package com.baidu.platform.comapi.util.download;

/**
 * 文件下载结束事件
 */
class CompleteEvent extends BaseEvent {

}
