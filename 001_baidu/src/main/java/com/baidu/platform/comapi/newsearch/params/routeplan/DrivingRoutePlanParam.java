/*
 * Builds the GET URL for a car route query between two required nodes, with optional strategy,
 * city id or map bound, place names, tick and traffic flag, asking for multiple routes in
 * protobuf. prepareParams pulls tick, extinfo and route_traffic out of the caller's map into
 * fields and copies the remaining entries into extraParams. getUrl appends those entries after its
 * fixed keys.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder.DataFormat;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder.HttpMethod;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 驾车路线规划请求参数
 */
public class DrivingRoutePlanParam extends BaseRoutePlanParam {

  private RoutePlanNode2 startNode;
  private RoutePlanNode2 endNode;
  private String startPlace;
  private String endPlace;
  private String cityId;
  private MapBound bound;
  private long tick;
  private DrivingStrategy strategy;
  private List<RoutePlanNode2> waypoints;
  private int resultNum;
  private int extInfo;
  private int routeTraffic;
  private Map<String, Object> extraParams;
  //上限制20条结果
  private int resultLimit = 20;

  public DrivingRoutePlanParam(RoutePlanNode2 startNode, RoutePlanNode2 endNode) {
    waypoints = new LinkedList<>();
    extraParams = new HashMap<>();
    // Both nodes are required since getUrl builds JSON from them without checks.
    if (startNode == null || endNode == null) {
      throw new NullPointerException();
    }
    this.startNode = startNode;
    this.endNode = endNode;
  }

  public void setStrategy(DrivingStrategy strategy) {
    this.strategy = strategy;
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

  public void setRouteTraffic(int traffic) {
    this.routeTraffic = traffic;
  }

  public void setBound(MapBound bound) {
    // The first call keeps the caller's MapBound object itself, and later calls pass the new
    // corners to setTo on that stored object, so the first caller's bound changes and a null
    // argument then throws.
    if (this.bound == null) {
      this.bound = bound;
    } else {
      this.bound.leftBottomPt.setTo(bound.leftBottomPt);
      this.bound.rightTopPt.setTo(bound.rightTopPt);
    }
  }

  public void setResultNum(int resultNum) {
    if (resultNum > 0 && resultNum < 21) {
      this.resultNum = resultNum;
    }
  }

  public void setTick(long tick) {
    this.tick = tick;
  }

  public void setExtInfo(int extinfo) {
    this.extInfo = extinfo;
  }

  @Override
  public void prepareParams(Map<String, Object> param) {
    if (param == null) {
      return;
    }
    super.prepareParams(param);
    // The sug defaults are written into the caller's map, so they end up in extraParams.
    addDefaultSugParams(param);
    // tick must arrive as a Long; any other type is swallowed and leaves the field as it was, and
    // the key is removed either way so it does not also reach extraParams.
    if (param.containsKey("tick")) {
      try {
        setTick(((Long) param.get("tick")).longValue());
      } catch (Exception e) {
      }
      param.remove("tick");
    }
    if (tick != 0) {
      setTick(System.currentTimeMillis());
    }

    if (param.containsKey("extinfo")) {
      try {
        setExtInfo(((Integer) param.get("extinfo")).intValue());
      } catch (Exception e) {
      }
      param.remove("extinfo");
    }
    extraParams.putAll(param);
    if (param.containsKey("route_traffic")) {
      // This cast is unguarded: a non-Integer value throws ClassCastException out of
      // prepareParams.
      setRouteTraffic(((Integer) param.get("route_traffic")).intValue());
      param.remove("route_traffic");
    }
  }

  @Override
  public String getUrl() {
    SearchUrlBuilder params = new SearchUrlBuilder("http://client.map.baidu.com/phpui2/");
    params.addParam("qt", "cars");
    params.addParam("ie", "utf-8");
    if (strategy != null) {
      params.addParam("sy", strategy.getValue());
    }
    params.addParam("sn", startNode.buildJson());
    params.addParam("en", endNode.buildJson());
    // A city id wins: when it is set, bound and resultNum are not sent; with cityId empty and
    // resultNum 5 the URL gets l=5.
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

    // resultLimit has no setter and stays 20.
    if (resultLimit > 0) {
      params.addParam("lrn", resultLimit);
    }

    if (tick != 0) {
      params.addParam("tick", tick);
    }

    if (routeTraffic != 0) {
      params.addParam("route_traffic", routeTraffic);
    }
    // 设置多路线返回的参数
    params.addParam("mrs", 1);

    // 途经点暂不加入请求
    if (!waypoints.isEmpty()) {
    }

    if (!extraParams.isEmpty()) {
      // Entries are appended in HashMap order, and version 5 is added only when there is at least
      // one extra entry.
      for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
        params.addParam(entry.getKey(), entry.getValue());
      }
      params.addParam("version", 5);
    }
    params.addParam("rp_version", 1);
    params.addParam("rp_format", "pb");
    params.addParam("rp_oue", 1);
    params.setCache(true);
    params.setDataFormat(DataFormat.PROTOBUF);
    params.setMethod(HttpMethod.GET);
    params.setMonitorAction(207);
    return params.toString();
  }
}
