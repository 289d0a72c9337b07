package com.baidu.navisdk.util.common.net;

public class HttpTask {
}
