package com.baidu.platform.comapi.util.download;

/**
 * 文件下载进度事件
 */
class ProgressEvent extends BaseEvent {

    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
