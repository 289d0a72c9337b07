/*
 * Event with public mutable fields; status starts at -1 and changed starts false.
 */
package com.baidu.baidumaps.common.events;

import com.baidu.mapframework.common.beans.BaseEvent;

public class StateEvent extends BaseEvent {
    public int status = -1;
    public boolean changed = false;
}
