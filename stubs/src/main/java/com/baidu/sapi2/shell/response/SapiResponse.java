package com.baidu.sapi2.shell.response;

public class SapiResponse {
}
