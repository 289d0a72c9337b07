package com.baidu.mapframework.common.mapview;

/**
 * 泡泡样式
 */
public enum BubbleViewType {
    /** 普通泡泡 */
    DEFAULT,
    /** 我的位置泡泡，带定位按钮 */
    MYPOSLOCATION
}
