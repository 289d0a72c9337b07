/*
 * Receives an HttpTask with a SUCCESS or EXCEPTION state and a payload.
 */
package com.baidu.navisdk.util.common.net;

/**
 * 网络请求回调接口
 */
public interface HttpCallBack {
    // 请求成功
    public int SUCCESS = 1;
    // 请求失败
    public int EXCEPTION = 2;

    public void onCallBack(HttpTask httpTask, int state, Object meg);
}
