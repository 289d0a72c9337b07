package com.baidu.sapi2.shell.response;

/**
 * Stand-in for the sign-in SDK's answer to a QR-code sign-in of a PC.
 */
public class QrPCLoginResponse extends SapiResponse {
}
