/*
 * Collects the callbacks a QR-code PC login can raise: subclasses must handle three failure cases,
 * while network failure and finish default to doing nothing.
 */
package com.baidu.sapi2.shell.callback;

import com.baidu.sapi2.shell.response.QrPCLoginResponse;

/**
 * 扫码pc登录可能产生的回调集合
 */
public abstract class QrPCLoginCallBack implements SapiCallBack<QrPCLoginResponse> {
    /** 二维码无效 */
    public abstract void onQrCodeInvalid();

    public abstract void onUserNotNormalized();

    public abstract void onBdussInvalid();

    @Override
    public void onNetworkFailed() {
    }

    public void onFinish() {
    }

}
