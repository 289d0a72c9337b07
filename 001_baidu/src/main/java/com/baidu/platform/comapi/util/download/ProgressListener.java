package com.baidu.platform.comapi.util.download;

/**
 * 下载进度回调
 */
public interface ProgressListener {

    void onProgress(long progress);

    void onFinish();

    void onError(int errorCode);
}
