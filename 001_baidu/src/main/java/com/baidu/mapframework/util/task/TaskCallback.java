package com.baidu.mapframework.util.task;

/**
 * ObservableTask 的结果，在主线程回调
 */
public interface TaskCallback<T> {
    /**
     * 请求完成，result 可能为 null
     */
    void onSuccess(T result);

    void onFailure(T result);
}
