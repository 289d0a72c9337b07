package com.baidu.mapframework.api;

/**
 * What a component hears back from a request it made through the API.
 */
public interface ICallBack {

    /**
     * The result as JSON text, and the result object where there is one.
     */
    void onComplete(String result, Object extra);

    void onError(String message);

    /**
     * The request was dropped, for one of the same kind that came after it.
     */
    void onCancel();
}
