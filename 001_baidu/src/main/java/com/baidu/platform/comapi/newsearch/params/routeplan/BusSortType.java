/*
 * Sort orders for bus results, each carrying the integer code that BusRoutePlanParam sends as csy
 * when a sort has been set.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

/**
 * 公交排序参数
 */
public enum BusSortType {

  ROUTE_TIME_FIRST(0),
  START_TIME_FIRST(1),
  ARRIVE_TIME_FIRST(2),
  ROUTE_TIME_SHORT_TO_LONG(3), //路线时间短优先
  ROUTE_TIME_LONG_TO_SHORT(4), //路线时间长优先
  START_TIME_EARLY_TO_LATE(5), //出发时间早优先
  START_TIME_LATE_TO_EARLY(6), //出发时间晚优先
  PRICE_LOW_TO_HIGH(7), //价格低在前
  PRICE_HIGH_TO_LOW(8); //价格高在前

  private int value;

  BusSortType(int nativeValue) {
    this.value = nativeValue;
  }

  public int getValue() {
    return value;
  }
}
