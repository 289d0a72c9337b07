/*
 * Node kinds whose integer code RoutePlanNode2 writes as the JSON type field.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

/**
 * 路线规划节点类型
 */
public enum RoutePlanNodeType {

  UID(0), //uid
  LOCATION(1), //位置
  KEYWORD(2); //关键字

  private int value;

  RoutePlanNodeType(int type) {
    this.value = type;
  }

  public int getValue() {
    return value;
  }
}
