package com.baidu.sapi2;

public class SapiWebView {
}
