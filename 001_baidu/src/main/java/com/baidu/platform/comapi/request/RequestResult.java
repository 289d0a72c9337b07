package com.baidu.platform.comapi.request;

public class RequestResult {
}
