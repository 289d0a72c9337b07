/*
 * Builds the GET URL for a multi-route query whose origin and destination pairs are packed into
 * one JSON array sent as ods. The constructor turns a list of maps into that array. prepareParams
 * then reads only the known keys tick, lrn, sc, ec, route_traffic and sy into fields, ignores
 * every other key and leaves the map unchanged. getUrl emits these with a fixed version 5 and
 * caching turned off.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

import android.text.TextUtils;

import com.baidu.platform.comapi.newsearch.SearchUrlBuilder;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder.DataFormat;
import com.baidu.platform.comapi.newsearch.SearchUrlBuilder.HttpMethod;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransitListRoutePlanParam extends BaseRoutePlanParam {

  private String keyword;
  private DrivingStrategy strategy;
  private int resultLimit;
  private String startPlace;
  private String endPlace;
  private long tick;
  private int routeTraffic;

  public TransitListRoutePlanParam(List<Map<String, Object>> keywordParams) {
    super();
    //上限制20条结果
    resultLimit = 20;
    // Defaults are the LESS_TIME strategy and a limit of 20, which setters or prepareParams can
    // override.
    strategy = DrivingStrategy.LESS_TIME;
    // A null or empty list leaves keyword null.
    if (keywordParams != null && !keywordParams.isEmpty()) {
      JSONArray jsonArray = new JSONArray();
      for (Map<String, Object> param : keywordParams) {
        // Each map yields one object, even an empty one; sn and en must hold a RoutePlanNode2 and
        // label a String, or that key is silently dropped, so two maps give
        // [{"sn":{...},"en":{...}},{"label":"..."}].
        JSONObject wdObj = new JSONObject();
        if (param.containsKey("sn")) {
          try {
            wdObj.put("sn", new JSONObject(((RoutePlanNode2) param.get("sn")).buildJson()));
          } catch (Exception exception) {
          }
        }
        if (param.containsKey("en")) {
          try {
            wdObj.put("en", new JSONObject(((RoutePlanNode2) param.get("en")).buildJson()));
          } catch (Exception exception) {
          }
        }
        if (param.containsKey("label")) {
          try {
            wdObj.put("label", (String) param.get("label"));
          } catch (Exception exception) {
          }
        }
        jsonArray.put(wdObj);
      }
      setKeyword(jsonArray.toString());
    }
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public void setStrategy(DrivingStrategy strategy) {
    this.strategy = strategy;
  }

  /**
   * Any value is stored; 0 or less makes getUrl omit lrn.
   */
  public void setResultLimit(int lrn) {
    this.resultLimit = lrn;
  }

  public void setStartPlace(String sc) {
    this.startPlace = sc;
  }

  public void setEndPlace(String ec) {
    this.endPlace = ec;
  }

  public void setTick(long tick) {
    this.tick = tick;
  }

  public void setRouteTraffic(int route_traffic) {
    this.routeTraffic = route_traffic;
  }

  @Override
  public void prepareParams(Map<String, Object> param) {
    if (param == null) {
      return;
    }
    // Unlike the other builders, this does not call super or add sug defaults, and a value of the
    // wrong type is skipped without error.
    if (param.containsKey("tick")) {
      try {
        setTick(((Long) param.get("tick")).longValue());
      } catch (Exception exception) {
      }
    }
    if (tick != 0) {
      setTick(System.currentTimeMillis());
    }
    if (param.containsKey("lrn")) {
      try {
        setResultLimit(((Integer) param.get("lrn")).intValue());
      } catch (Exception exception) {
      }
    }
    if (param.containsKey("sc")) {
      try {
        setStartPlace((String) param.get("sc"));
      } catch (Exception exception) {
      }
    }
    if (param.containsKey("ec")) {
      try {
        setEndPlace((String) param.get("ec"));
      } catch (Exception exception) {
      }
    }
    if (param.containsKey("route_traffic")) {
      try {
        setRouteTraffic(((Integer) param.get("route_traffic")).intValue());
      } catch (Exception exception) {
      }
    }
    if (param.containsKey("sy")) {
      try {
        // Codes 1, 2 and 3 map to LESS_WAY, LESS_HIGHWAY and LESS_BLOCK, and case 3 falls into
        // default, which only breaks. Any other code, 0 included, keeps the current strategy, so
        // sy=0 after sy=2 still sends 2.
        switch (((Integer) param.get("sy")).intValue()) {
          case 1:
            setStrategy(DrivingStrategy.LESS_WAY);
            break;
          case 2:
            setStrategy(DrivingStrategy.LESS_HIGHWAY);
            break;
          case 3:
            setStrategy(DrivingStrategy.LESS_BLOCK);
          default:
            break;

        }
      } catch (Exception exception) {
      }
    }
  }

  @Override
  public String getUrl() {
    SearchUrlBuilder params = new SearchUrlBuilder("http://client.map.baidu.com/phpui2/");
    params.addParam("qt", "mrtl");
    params.addParam("ie", "utf-8");
    params.addParam("version", 5);
    params.addParam("rp_format", "pb");
    params.addParam("mrs", 1);
    params.addParam("ods", keyword);
    params.addParam("da_src", "navigationpg.lukuangshow");
    params.addParam("da_act", "show");
    if (strategy != null) {
      params.addParam("sy", strategy.getValue());
    }
    if (!TextUtils.isEmpty(startPlace)) {
      params.addParam("sc", startPlace);
    }
    if (!TextUtils.isEmpty(endPlace)) {
      params.addParam("ec", endPlace);
    }
    if (resultLimit > 0) {
      params.addParam("lrn", resultLimit);
    }
    if (tick != 0) {
      params.addParam("tick", tick);
    }
    if (routeTraffic != 0) {
      params.addParam("route_traffic", routeTraffic);
    }
    // Unlike the other route builders, the response is not cached and no monitor action is set.
    params.setCache(false);
    params.setDataFormat(DataFormat.PROTOBUF);
    params.setMethod(HttpMethod.GET);
    return params.toString();
  }
}
