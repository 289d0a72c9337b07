/*
 * Bundles a message's two integer arguments with an optional result object so observers receive
 * them together.
 */
package com.baidu.baidumaps.sharelocation.event;

/**
 * 位置共享服务返回消息对象 result 可为空
 */
public class MessageResult
{

    public int wParam;
    public int lParam;
    public Object result;

    public MessageResult(int wParam, int lParam, Object result)
    {
        this.wParam = wParam;
        this.lParam = lParam;
        this.result = result;
    }

}
