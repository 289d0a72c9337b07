/*
 * Describes one end of a route and turns it into the JSON object the route builders send as sn or
 * en; buildJson reads the fields at call time.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.util.JsonBuilder;

/**
 * 路线规划节点
 */
public class RoutePlanNode2 {

  /**
   * Defaults to KEYWORD, so xy is left out unless the type is set to LOCATION.
   */
  private RoutePlanNodeType type = RoutePlanNodeType.KEYWORD;

  private String uid;
  private Point point;
  private String keyword;
  private String city;
  private String sug;

  public RoutePlanNode2() {
  }

  public void setType(RoutePlanNodeType type) {
    this.type = type;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public void setLocation(Point location) {
    // The first call keeps the caller's Point, and later calls pass the new one to setTo on the
    // stored Point.
    if (point == null) {
      point = location;
    } else {
      point.setTo(location);
    }
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String buildJson() {
    JsonBuilder builder = new JsonBuilder();
    builder.object();
    builder.key("type").value(type.getValue());
    // uid, keyword and sug are written when non-null, even if empty, while city must be non-empty.
    if (uid != null) {
      builder.key("uid").value(uid);
    }
    if (keyword != null) {
      builder.key("keyword").value(keyword);
    }
    if (sug != null) {
      builder.key("sug").value(sug);
    }
    if (!TextUtils.isEmpty(city)) {
      builder.key("city").value(city);
    }
    if (type == RoutePlanNodeType.LOCATION && point != null) {
      // A LOCATION node with point (12, 34) gives "xy":"12,34".
      builder.key("xy").value(String.format("%d,%d", point.x, point.y));
    }
    builder.endObject();
    return builder.toString();
  }
}
