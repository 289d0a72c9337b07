package com.baidu.baidumaps.common.update;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * An empty BaseEvent subtype that adds no fields or behavior of its own.
 */
public class UpdateEvent extends BaseEvent {
}
