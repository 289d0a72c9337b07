/*
 * Text event that also carries one bus line's details in a public field.
 */
package com.baidu.baidumaps.common.events;

import com.baidu.platform.comapi.search.BusDetailResult;

public class BusDetailEvent extends TextEvent {
    public BusDetailResult.OneLineInfo busLine;
}
