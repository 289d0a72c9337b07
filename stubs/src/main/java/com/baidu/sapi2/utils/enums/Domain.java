package com.baidu.sapi2.utils.enums;

/**
 * Stand-in for the sign-in SDK's server environments.
 */
public enum Domain {
    DOMAIN_ONLINE
}
