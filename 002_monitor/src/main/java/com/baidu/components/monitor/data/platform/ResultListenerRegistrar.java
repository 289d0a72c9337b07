package com.baidu.components.monitor.data.platform;

import com.baidu.components.monitor.data.callback2.ResultListener;

/**
 * 注册ResultListener的接口
 */
public interface ResultListenerRegistrar {
    /**
     * The interface sets no rule on null, duplicates or the calling thread.
     */
    void registerListener(ResultListener listener);
}
