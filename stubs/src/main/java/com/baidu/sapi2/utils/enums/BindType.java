package com.baidu.sapi2.utils.enums;

/**
 * Stand-in for the sign-in SDK's binding of third-party accounts.
 */
public enum BindType {
    IMPLICIT
}
