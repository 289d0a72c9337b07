package com.baidu.mapframework.util.async;

/**
 * Receives a command's published messages and its final result; every method is invoked on the UI
 * thread.
 */
public interface AsyncCallback<T> {

    /**
     * The method being called each time there is a publish request on the command.
     * This <strong>will be</strong> called on the UI thread.
     * 
     * @param msg The message that was published.
     */
    void onUpdate(T msg);

    /**
     * The method being called once the command has processed its data
     * without being cancelled.
     * 
     * This <strong>will be</strong> called on the UI thread.
     * 
     * @param result The result object that the subclass wishes to return.
     */
    void onComplete(T result);
}
