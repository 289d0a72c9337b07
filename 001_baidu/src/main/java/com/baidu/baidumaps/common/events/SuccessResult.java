/*
 * Empty subclass of BaseResult, the success-side counterpart of FailureResult.
 */
package com.baidu.baidumaps.common.events;

public class SuccessResult extends BaseResult {
}
