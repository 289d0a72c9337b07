package com.baidu.components.street.model;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * An event carrying one int value, which is zero until set.
 */
public class ValueEvent extends BaseEvent {

    public int value;
}
