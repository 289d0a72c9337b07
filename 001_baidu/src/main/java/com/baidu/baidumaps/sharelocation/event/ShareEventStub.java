/*
 * Declares an empty public class with no fields or methods.
 */
package com.baidu.baidumaps.sharelocation.event;

public class ShareEventStub {

}
