/*
 * Bus transfer strategies whose codes are sent as sy; no constant uses code 1, and NO_SUBWAY also
 * adds a filter.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

/**
 * 公交策略
 */
public enum RoutePlanByBusStrategy {

  RECOMMEND(0),  //推荐
  LESS_STOP(2),//最少换乘
  LESS_WALK(3),  //最少步行
  NO_SUBWAY(4),  //不坐地铁
  LESS_TIME(5);  //时间短

  private int nativeValue;

  RoutePlanByBusStrategy(int nativeValue){
    this.nativeValue = nativeValue;
  }

  public int getNativeValue() {
    return nativeValue;
  }
}
