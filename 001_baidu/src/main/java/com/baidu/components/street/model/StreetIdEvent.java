/*
 * An event carrying one street id string, which is null until set.
 */
package com.baidu.components.street.model;

import com.baidu.mapframework.common.beans.BaseEvent;

public class StreetIdEvent extends BaseEvent {

    public String streetId;
}
