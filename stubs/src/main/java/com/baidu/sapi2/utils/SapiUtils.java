package com.baidu.sapi2.utils;

public class SapiUtils {
}
