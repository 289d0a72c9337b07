package com.baidu.sapi2.utils.enums;

/**
 * Stand-in for the sign-in SDK's third-party sign-ins.
 */
public enum FastLoginFeature {
    SINA_WEIBO_SSO, TX_QQ_WEBVIEW, RENREN_WEBVIEW, TX_WEIBO_WEBVIEW
}
