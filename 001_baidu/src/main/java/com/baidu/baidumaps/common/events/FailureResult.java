/*
 * Empty subclass of BaseResult, extended by AddrSearchResult and FailureReasonEvent.
 */
package com.baidu.baidumaps.common.events;

public class FailureResult extends BaseResult {
}
