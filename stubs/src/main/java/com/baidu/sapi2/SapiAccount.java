package com.baidu.sapi2;

public class SapiAccount {
}
