/*
 * Empty base class extended by both SuccessResult and FailureResult in this package.
 */
package com.baidu.baidumaps.common.events;

public class BaseResult {
}
