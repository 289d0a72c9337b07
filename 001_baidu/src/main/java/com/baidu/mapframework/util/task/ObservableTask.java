package com.baidu.mapframework.util.task;

import com.baidu.mapframework.util.async.AsyncCallback;
import com.baidu.mapframework.util.async.AsyncCommand;

import java.util.Observable;

/**
 * 发出一个请求，等 observable 通知出与之相符的结果，在后台线程解析，再在主线程交给
 * TaskCallback。超时或取消时调用 onCancel。子类用 notifyFailure 报告失败。
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ObservableTask {

    private final AsyncCommand<Object> mCommand;

    public ObservableTask(Observable observable, final TaskCallback whenDone, long timeoutMs) {
        mCommand = new AsyncCommand<Object>(observable, new AsyncCallback<Object>() {
            @Override
            public void onUpdate(Object msg) {
                whenDone.onFailure(msg);
            }

            @Override
            public void onComplete(Object result) {
                whenDone.onSuccess(result);
            }
        }, timeoutMs) {
            @Override
            protected void onBefore() {
                sendRequest();
            }

            @Override
            protected boolean shouldUpdate(Observable o, Object data) {
                return isMatch(o, data);
            }

            @Override
            protected Object onProcess(Object data) {
                return parseResult(data);
            }

            @Override
            protected void onInterrupt(boolean isTimeout) {
                onCancel(isTimeout);
            }
        };
    }

    public void execute() {
        mCommand.start();
    }

    protected void notifyFailure(Object failure) {
        mCommand.publish(failure);
    }

    /** 在主线程发出请求 */
    protected abstract void sendRequest();

    /** observable 的这次通知是否是本请求的结果 */
    protected abstract boolean isMatch(Observable o, Object arg);

    /** 在后台线程把通知转成交给 onSuccess 的结果 */
    protected abstract Object parseResult(Object e);

    /** 请求被取消或超时 */
    protected abstract void onCancel(boolean isTimeout);
}
