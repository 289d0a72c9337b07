package com.baidu.navisdk.comapi.base;

/**
 * Base of the SDK's logic controllers (route planner, guider, map, searchers): each tells its
 * observers of what it does.
 */
public class BNLogicController extends BNSubject {
}
