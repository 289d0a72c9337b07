/*
 * Event with a public mutable text field, null until assigned.
 */
package com.baidu.baidumaps.common.events;

import com.baidu.mapframework.common.beans.BaseEvent;

public class TextEvent extends BaseEvent {
    public String text;
}
