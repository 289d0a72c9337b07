package com.baidu.sapi2.shell.response;

/**
 * Stand-in for the sign-in SDK's answer to a request.
 */
public class SapiResponse {
    public int errorCode;
}
