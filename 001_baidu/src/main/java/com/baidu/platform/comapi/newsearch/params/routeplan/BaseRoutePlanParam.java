/*
 * Shared base for the route-plan request builders: each subclass implements getUrl and overrides
 * prepareParams, and addDefaultSugParams lets them default four sug-related keys in a caller's
 * map.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

import com.baidu.platform.comapi.newsearch.params.UrlSource;

import java.util.HashMap;
import java.util.Map;

/**
 * 路线规划检索基类
 */
abstract class BaseRoutePlanParam implements UrlSource {

  protected Map<String, Object> params;

  public BaseRoutePlanParam() {
    params = new HashMap<>();
  }

  /**
   * 校准参数
   * @param param
   */
  protected void prepareParams(Map<String, Object> param) {

  }

  /**
   * 添加默认sug参数
   * @param param
   */
  protected void addDefaultSugParams(Map<String, Object> param) {
    // Only absent keys get "0", so values the caller already put in win; the map is changed in
    // place and a null map is ignored.
    if (param == null) {
      return;
    }
    if (!param.containsKey("sugs")) {
      param.put("sugs", "0");
    }
    if (!param.containsKey("suge")) {
      param.put("suge", "0");
    }
    if (!param.containsKey("sls")) {
      param.put("sls", "0");
    }
    if (!param.containsKey("sle")) {
      param.put("sle", "0");
    }
  }
}
