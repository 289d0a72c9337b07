package com.baidu.sapi2.utils.enums;

/**
 * Stand-in for the sign-in SDK's sharing of a sign-in between apps.
 */
public enum LoginShareStrategy {
    CHOICE
}
