/*
 * Class with no fields or methods of its own.
 */
package com.baidu.baidumaps.common.events;

public class EmptyStub {
}
