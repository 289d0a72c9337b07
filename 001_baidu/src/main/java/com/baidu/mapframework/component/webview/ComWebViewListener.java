package com.baidu.mapframework.component.webview;

import android.os.Message;

/**
 * 接收ComWebView转来的消息
 */
public interface ComWebViewListener {

    void onComWebViewMessage(Message message);
}
