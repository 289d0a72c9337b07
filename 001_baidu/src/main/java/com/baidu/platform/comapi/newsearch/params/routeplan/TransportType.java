/*
 * Intercity transport modes whose codes BusRoutePlanParam sends as cty.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

/**
 * 城际交通方式
 */
public enum TransportType {

  TRAIN(0),
  PLANE(1),
  BUS(2);

  private int value;

  TransportType(int nativeValue) {
    this.value = nativeValue;
  }

  public int getValue() {
    return value;
  }
}
