package com.baidu.platform.comapi.session;

/**
 * Receives arg1 and arg2 of a message with id 539 delivered to the session handler.
 */
public interface ResultListener {
    /***
     * 用户信息上传返回结果监听接口
     *
     * @param errorNo arg1 of the result message
     * @param bdState arg2 of the result message
     */
    public void onResult(int errorNo, int bdState);
}
