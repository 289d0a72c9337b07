/*
 * Car route strategies whose integer codes are sent as sy by the driving and multi-route builders.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

/**
 * 驾车策略
 */
public enum DrivingStrategy {
  LESS_TIME(0),    //躲避拥堵，最少时间
  LESS_WAY(1),     //最短路程
  LESS_HIGHWAY(2),  //不走高速
  LESS_BLOCK(3);   //不堵车

  private int value;

  DrivingStrategy(int nativeValue) {
    this.value = nativeValue;
  }

  public int getValue() {
    return value;
  }
}
