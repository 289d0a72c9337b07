package com.baidu.components.monitor.data.callback2;

import com.baidu.components.monitor.data.result.RequestResult;

/**
 * Receives the result of a platform request.
 */
public interface ResultListener {
    /**
     * The handlers here read the error code, result type or data from the result.
     */
    void onResult(RequestResult requestResult);
}
