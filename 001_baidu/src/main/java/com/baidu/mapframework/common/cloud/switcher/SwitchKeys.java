/*
 * Names the switch cloud command, its on value and one switch key.
 */
package com.baidu.mapframework.common.cloud.switcher;

public class SwitchKeys {
    public static final String SWITCH_COMMAND = "switch";
    public static final int ON_VALUE = 1;
    public static final String VIOLATE_KEY = "violate";
}
