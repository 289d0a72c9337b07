/*
 * Builds the GET URL for a walking route between two required nodes, with optional city id, map
 * bound, result count and place names, asking for protobuf. Entries passed to prepareParams are
 * copied as they are into extraParams, with no sug defaults added. getUrl appends them after the
 * fixed keys.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder.DataFormat;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder.HttpMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * 步行路线规划请求参数
 */
public class WalkRoutePlanParam extends BaseRoutePlanParam {

  private RoutePlanNode2 startNode;
  private RoutePlanNode2 endNode;
  private String startPlace;
  private String endPlace;
  private String cityId;
  private MapBound bound;
  private int resultNum;
  private Map<String, Object> extraParams;
  private int resultLimit = 20;

  public WalkRoutePlanParam(RoutePlanNode2 startNode, RoutePlanNode2 endNode) {
    extraParams = new HashMap<>();
    // Both nodes are required since getUrl builds JSON from them without checks.
    if (startNode == null || endNode == null) {
      throw new NullPointerException();
    }
    this.startNode = startNode;
    this.endNode = endNode;
  }

  public void setEndPlace(String endPlace) {
    this.endPlace = endPlace;
  }

  public void setStartPlace(String startPlace) {
    this.startPlace = startPlace;
  }

  public void setCityId(String cityId) {
    this.cityId = cityId;
  }

  @Override
  public void prepareParams(Map<String, Object> param) {
    if (param == null) {
      return;
    }
    super.prepareParams(param);
    extraParams.putAll(param);
  }

  public void setBound(MapBound bound) {
    // The first call keeps the caller's MapBound, and later calls pass new corners to setTo on
    // that stored object, so a null argument then throws.
    if (this.bound == null) {
      this.bound = bound;
    } else {
      this.bound.leftBottomPt.setTo(bound.leftBottomPt);
      this.bound.rightTopPt.setTo(bound.rightTopPt);
    }
  }

  public void setResultNum(int resultNum) {
    // Only 1..20 is accepted; anything else keeps the previous value, and the default 0 means l is
    // omitted.
    if (resultNum > 0 && resultNum < 21) {
      this.resultNum = resultNum;
    }
  }

  @Override
  public String getUrl() {
    SearchUrlBuilder params = new SearchUrlBuilder("http://client.map.baidu.com/phpui2/");
    params.addParam("qt", "walkplan");
    params.addParam("ie", "utf-8");
    //起点
    params.addParam("sn", startNode.buildJson());
    //终点
    params.addParam("en", endNode.buildJson());
    //城市范围
    if (!TextUtils.isEmpty(cityId)) {
      params.addParam("c", cityId);
    } else {
      if (bound != null) {
        params.addParam("b", bound.toQuery());
      }
      if (resultNum > 0) {
        params.addParam("l", resultNum);
      }
    }
    if (!TextUtils.isEmpty(startPlace)) {
      params.addParam("sc", startPlace);
    }
    if (!TextUtils.isEmpty(endPlace)) {
      params.addParam("ec", endPlace);
    }
    if (!extraParams.isEmpty()) {
      // extraParams starts empty here, so version 4 is sent only after prepareParams has added
      // some entry; order follows the HashMap.
      for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
        params.addParam(entry.getKey(), entry.getValue());
      }
      params.addParam("version", 4);
    }

    // resultLimit has no setter and stays 20.
    if (resultLimit > 0) {
      params.addParam("lrn", resultLimit);
    }
    params.addParam("rp_version", 1);
    params.addParam("rp_format", "pb");

    params.addParam("rp_oue", 1);
    params.setCache(true);
    params.setDataFormat(DataFormat.PROTOBUF);
    params.setMethod(HttpMethod.GET);
    params.setMonitorAction(208);
    return params.toString();
  }
}
