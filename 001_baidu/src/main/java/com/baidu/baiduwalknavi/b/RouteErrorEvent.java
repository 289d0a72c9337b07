package com.baidu.baiduwalknavi.b;

/**
 * This is route error event.
 */
public class RouteErrorEvent {
  /**
   * Posted when message 600 has a nonzero arg1; it carries no data.
   */
  public RouteErrorEvent() {
  }
}
