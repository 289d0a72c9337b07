/*
 * An event carrying one boolean enabled flag, which starts false.
 */
package com.baidu.components.street.model;

import com.baidu.mapframework.common.beans.BaseEvent;

public class FlagEvent extends BaseEvent {

    public boolean enabled;
}
