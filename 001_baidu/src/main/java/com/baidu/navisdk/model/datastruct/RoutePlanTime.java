package com.baidu.navisdk.model.datastruct;

/**
 * Timing of a route planning, filled by the guidance engine.
 */
public class RoutePlanTime {
}
