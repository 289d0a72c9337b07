package com.baidu.mapframework.common.beans.map;

/**
 * 隐藏泡泡
 */
public class BubbleViewHideEvent extends BubbleViewEvent implements LayerHide {
}
