package com.baidu.android.pay;

/**
 * Codes shared by the pay screens and the request classes: the message codes a request sends to
 * its handler, and the answer codes of the payment server that map onto them.
 */
public interface Constants {

    /** The request succeeded; the parsed answer is in the data under EXTRA_PAY_RESULT. */
    int MSG_SUCCESS = -57344;
    /** The server refused; obj holds its message, arg2 its code. */
    int MSG_SERVER_ERROR = -57345;
    int MSG_NO_NETWORK = -57346;
    int MSG_NOT_LOGIN = -57347;
    /** The answer could not be read. */
    int MSG_RESOLVE_ERROR = -57348;
    int MSG_PWD_ERROR = -57350;
    /** The SMS code was wrong. */
    int MSG_CERT_ERROR = -57352;
    /** The connection failed; obj holds the reason. */
    int MSG_NET_ERROR = -57361;

    String EXTRA_PAY_RESULT = "extra_pay_result";

    /** Server answer codes. */
    int RET_OK = 0;
    int RET_NOT_LOGIN = 5003;
    int RET_PWD_ERROR = 5004;
    int RET_CERT_ERROR = 5005;

    String ACTION_EXIT = "com.baidu.android.pay.EXIT";
}
