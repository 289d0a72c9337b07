/*
 * Event type that adds no fields or behaviour to BaseEvent.
 */
package com.baidu.baidumaps.common.events;

import com.baidu.mapframework.common.beans.BaseEvent;

public class EmptyEvent extends BaseEvent {
}
