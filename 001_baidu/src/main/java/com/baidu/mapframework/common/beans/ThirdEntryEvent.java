package com.baidu.mapframework.common.beans;

/**
 * 由第三方入口打开，期间不处理首次定位
 */
public class ThirdEntryEvent {
}
