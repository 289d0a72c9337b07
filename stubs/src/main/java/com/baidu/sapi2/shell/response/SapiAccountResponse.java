package com.baidu.sapi2.shell.response;

/**
 * Stand-in for the sign-in SDK's answer that carries an account.
 */
public class SapiAccountResponse extends SapiResponse {
    public String bduss;
}
