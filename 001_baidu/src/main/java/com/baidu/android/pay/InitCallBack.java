package com.baidu.android.pay;

/**
 * Told when BaiduPay.init has taken its settings.
 */
public interface InitCallBack {

    void onInitFinished(boolean success);
}
