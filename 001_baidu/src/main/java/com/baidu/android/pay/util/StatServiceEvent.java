package com.baidu.android.pay.util;

/**
 * Names of the pay flow's statistics events and timings.
 */
public interface StatServiceEvent {

    String CREATE_ORDER = "createOrder";
    String ONE_KEY_CLICK_PAY = "oneKeyClickPay";
    String ONE_KEY_PAY_ACCEPT_SUCCESS = "oneKeyPayAcceptSuccess";
    String ONE_KEY_PAY_ACCEPT_FAIL = "oneKeyPayAcceptFail";
    String ONE_KEY_PAY_SUCCESS = "oneKeyPaySuccess";
    String ONE_KEY_PAY_FAIL = "oneKeyPayFail";
    String BIND_CLICK_PAY = "bindClickPay";
    String BIND_PAY_ACCEPT_SUCCESS = "bindPayAcceptSuccess";
    String BIND_PAY_ACCEPT_FAIL = "bindPayAcceptFail";
    String BIND_PAY_SUCCESS = "bindPaySuccess";
    String BIND_PAY_FAIL = "bindPayFail";
    String NEXT_FIRST = "nextFirst";
    String NEXT_SECOND = "nextSecond";
    String NEXT_SECOND_CREDIT1 = "nextSecondCredit1";
    String NEXT_SECOND_CREDIT2 = "nextSecondCredit2";
    String NEXT_THIRD = "nextThird";
    String GET_SMS_CODE = "getSmsCode";
    String VERIFY_SMS_SUCCESS = "verifySmsSuccess";
    String VERFY_SMS_FAIL = "verifySmsFail";
    String FIND_PWD = "findPwd";
    String TIME_ALL_PAY = "timeAllPay";
    String TIME_PAY = "timePay";
    String TIME_SMS = "timeSms";
}
