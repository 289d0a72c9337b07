package com.baidu.walknavi.comapi.base;

/**
 * A controller of walk navigation whose events its observers follow.
 */
public class BNLogicController extends BNSubject {
}
