/*
 * Builds the GET URL for a bus route query from two required nodes plus optional strategy, city,
 * bound, sort, transport type and date, asking for a cacheable protobuf response. Callers set
 * fields through the setters and may pass a map to prepareParams, whose entries, after sug and
 * tick defaults are filled in, are merged into extraParams. getUrl reads all of this state in one
 * pass, so setters and prepareParams must run before it.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder.DataFormat;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder.HttpMethod;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 公交路线规划请求参数
 */
public class BusRoutePlanParam extends BaseRoutePlanParam {

  private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

  private RoutePlanNode2 startNode;
  private RoutePlanNode2 endNode;
  private RoutePlanByBusStrategy strategy;
  private String city;
  private int resultNum;
  private MapBound bound;
  // 上限制20条结果
  private int resultLimit = 20;
  private int rtInfo = 1;
  // 可选的排序参数
  private BusSortType busSort = null;
  // 可选的交通方式
  private TransportType transportType = null;
  // 显示第几页的结果，默认从第0页开始
  private int pageNum = 0;
  // 每页显示的条目数
  private int rowNum = 5;
  // unix时间戳
  private long tick;
  // 出发日期，格式：yyyyMMdd
  private String date;
  // 其他参数
  private Map<String, Object> extraParams = new HashMap<>();

  public BusRoutePlanParam(RoutePlanNode2 startNode, RoutePlanNode2 endNode) {
    super();
    // Both nodes are required because getUrl calls buildJson on them without any null check.
    if (startNode==null || endNode==null) {
      throw new NullPointerException();
    }
    this.startNode = startNode;
    this.endNode   = endNode;
    // Seeding exptype here means extraParams is never empty, so getUrl always adds version 5.
    this.extraParams.put("exptype", "depall");
  }

  /**
   * 校准参数
   * @param param
   */
  @Override
  public void prepareParams(Map<String, Object> param) {
    if (param==null) {
      return;
    }
    super.prepareParams(param);
    addDefaultSugParams(param);
    // tick goes in as a string of the current milliseconds only when the caller gave none, and it
    // reaches the URL through extraParams, not through the tick field.
    if (!param.containsKey("tick")) {
      param.put("tick", System.currentTimeMillis() + "");
    }
    // putAll overwrites entries with the same key, including the seeded exptype; the caller's map
    // also keeps the defaults added above.
    extraParams.putAll(param);
  }

  /**
   * 设置公交机构划分的城市
   *
   * @param city 公交机构划分的城市
   */
  public void setCity(String city) {
    this.city = city;
  }

  /**
   * 设置公交换乘策略
   *
   * @param strategy 公交换乘策略
   */
  public void setStrategy(RoutePlanByBusStrategy strategy) {
    this.strategy = strategy;
  }

  /**
   * 设置参数l，仅接受1-20
   *
   * @param resultNum 参数l的值
   */
  public void setResultNum(int resultNum) {
    // Values outside 1..20 are ignored and the previous value stays; the default 0 makes getUrl
    // omit l.
    if (resultNum > 0 && resultNum < 21) {
      this.resultNum = resultNum;
    }
  }

  /**
   * 设置区域范围
   *
   * @param bound 地图区域范围
   */
  public void setBound(MapBound bound) {
    this.bound = bound;
  }

  /**
   * 排序方式
   *
   * @param busSort
   */
  public void setBusSort(BusSortType busSort) {
    this.busSort = busSort;
  }

  /**
   * 交通方式：火车，飞机，汽车
   *
   * @param transportType
   */
  public void setTransportType(TransportType transportType) {
    this.transportType = transportType;
  }

  /**
   * date格式：yyyyMMdd
   *
   * @param date
   */
  public void setDate(String date) {
    this.date = date;
  }

  @Override
  public String getUrl() {
    SearchUrlBuilder params = new SearchUrlBuilder("http://client.map.baidu.com/phpui2/");
    params.addParam("qt", "bus");
    params.addParam("ie", "utf-8");

    //换乘策略
    if (strategy != null) {
      params.addParam("sy", strategy.getNativeValue());
    }

    //起点
    params.addParam("sn", startNode.buildJson());

    //目的地
    params.addParam("en", endNode.buildJson());

    //城市
    if (!TextUtils.isEmpty(city)) {
      params.addParam("c", city);
    }

    //地图范围
    if (bound != null) {
      params.addParam("b", bound.toQuery());
    }

    if (resultNum > 0) {
      params.addParam("l", resultNum);
    }

    //不坐地铁
    if (strategy != null && RoutePlanByBusStrategy.NO_SUBWAY.getNativeValue() == strategy.getNativeValue()) {
      params.addParam("f", "[0,2,3,4,7,5,6,8,9,10,11]");
    }

    //排序参数
    if (busSort != null) {
      params.addParam("csy", busSort.getValue());
    }

    //交通方式
    if (transportType != null) {
      params.addParam("cty", transportType.getValue());
    }

    // rtInfo, pageNum and rowNum have no setters, so rt_info=1, pn=0 and rn=5 are sent on every
    // request.
    params.addParam("rt_info", rtInfo);

    //分页显示参数
    params.addParam("pn", pageNum);
    params.addParam("rn", rowNum);

    // resultLimit has no setter and stays 20, so lrn is always sent.
    if(resultLimit>0) {
      params.addParam("lrn", resultLimit);
    }

    if (tick != 0) {
      params.addParam("tick", tick);
    }

    if (!TextUtils.isEmpty(date)) {
      params.addParam("date", date);
    }

    if (!extraParams.isEmpty()) {
      // Extra entries are appended after the fixed ones in HashMap iteration order, which is
      // unspecified.
      for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
        params.addParam(entry.getKey(), entry.getValue());
      }
      params.addParam("version", 5);
    }

    params.addParam("rp_version", 1);
    params.addParam("rp_format", "pb");
    params.addParam("rp_filter", "mobile");
    params.addParam("rp_oue", 1);
    params.setCache(true);
    params.setDataFormat(DataFormat.PROTOBUF);
    params.setMethod(HttpMethod.GET);
    params.setMonitorAction(206);
    return params.toString();
  }
}
