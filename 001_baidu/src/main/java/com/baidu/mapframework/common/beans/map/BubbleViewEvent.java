package com.baidu.mapframework.common.beans.map;

/**
 * 泡泡显示或隐藏的事件
 */
public class BubbleViewEvent {
}
