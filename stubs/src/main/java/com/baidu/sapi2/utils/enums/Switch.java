package com.baidu.sapi2.utils.enums;

public enum Switch {
}
