package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 把检索引擎的 JSON 结果读入结果对象。点坐标为 "x,y" 形式的地理串（见 PBConvertUtil.decryptPoint）。
 * 各方法在文本为空或不是合法 JSON 时返回 false，目标对象可能已部分填写。
 */
public class ResultHelper {

    private static JSONObject parse(String json) throws JSONException {
        if (json == null || json.length() == 0) {
            throw new JSONException("empty result");
        }
        return new JSONObject(json);
    }

    public static boolean parseStringToAddrResult(String json, AddrResult result) {
        try {
            JSONObject o = parse(json);
            result.address = o.optString("address");
            result.nearby = o.optString("nearby");
            result.pano = o.optInt("pano");
            result.indoorPano = o.optString("indoor_pano");
            result.streetId = o.optString("street_id");
            result.point = PBConvertUtil.decryptPoint(o.optString("point"));
            JSONObject d = o.optJSONObject("detail");
            if (d != null) {
                result.addressDetail.cityCode = d.optInt("city_code");
                result.addressDetail.cityName = d.optString("city_name");
                result.addressDetail.street = d.optString("street");
                result.addressDetail.streetNum = d.optString("street_num");
            }
            JSONArray pois = o.optJSONArray("surround_poi");
            if (pois != null) {
                result.surroundPoi = new ArrayList<AddrResult.GeoPoiInfo>();
                for (int i = 0; i < pois.length(); i++) {
                    JSONObject p = pois.getJSONObject(i);
                    AddrResult.GeoPoiInfo info = new AddrResult.GeoPoiInfo();
                    info.name = p.optString("name");
                    info.uid = p.optString("uid");
                    info.addr = p.optString("addr");
                    info.tel = p.optString("tel");
                    info.pano = p.optInt("pano");
                    info.indoorPano = p.optString("indoor_pano");
                    info.point = PBConvertUtil.decryptPoint(p.optString("point"));
                    result.surroundPoi.add(info);
                }
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean parseStringToBusDetailResult(String json, BusDetailResult result) {
        try {
            JSONObject o = parse(json);
            result.rtinfoSY = o.optInt("rtinfo_sy");
            result.rtbusUpdateTime = o.optInt("rtbus_update_time");
            JSONArray lines = o.getJSONArray("details");
            for (int i = 0; i < lines.length(); i++) {
                JSONObject l = lines.getJSONObject(i);
                BusDetailResult.OneLineInfo line = new BusDetailResult.OneLineInfo();
                line.uid = l.optString("uid");
                line.name = l.optString("name");
                line.starttime = l.optString("start_time");
                line.endtime = l.optString("end_time");
                line.maxprice = l.optInt("max_price");
                line.ismonticket = l.optBoolean("is_month_ticket");
                line.nearestStationIdx = l.optInt("nearest_station", -1);
                JSONArray stations = l.optJSONArray("stations");
                for (int j = 0; stations != null && j < stations.length(); j++) {
                    JSONObject s = stations.getJSONObject(j);
                    BusDetailResult.OneLineInfo.Station station = new BusDetailResult.OneLineInfo.Station();
                    station.name = s.optString("name");
                    station.uid = s.optString("uid");
                    station.pt = PBConvertUtil.decryptPoint(s.optString("point"));
                    JSONArray subways = s.optJSONArray("subways");
                    if (subways != null) {
                        station.subwaysInfo = new ArrayList<BusDetailResult.OneLineInfo.Station.SubwayInfo>();
                        for (int k = 0; k < subways.length(); k++) {
                            BusDetailResult.OneLineInfo.Station.SubwayInfo sub =
                                    new BusDetailResult.OneLineInfo.Station.SubwayInfo();
                            sub.name = subways.getJSONObject(k).optString("name");
                            sub.backgroundColor = subways.getJSONObject(k).optString("color");
                            station.subwaysInfo.add(sub);
                        }
                    }
                    if (s.has("next_vehicle")) {
                        station.realTimeInfo = new BusDetailResult.OneLineInfo.Station.RealTimeInfo();
                        station.realTimeInfo.nextVehicle.has_next_vehicle = s.getBoolean("next_vehicle");
                    }
                    line.stations.add(station);
                }
                result.details.add(line);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean parseStringToCityInfoResult(String json, CityInfo result) {
        try {
            JSONObject o = parse(json);
            result.mCityCode = o.getInt("city_code");
            result.mCityName = o.optString("city_name");
            result.mCityGeo = PBConvertUtil.decryptPoint(o.optString("point"));
            result.mLevel = o.optInt("level");
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean parseStringToCityListResult(String json, CityListResult result) {
        try {
            JSONObject o = parse(json);
            JSONArray citys = o.getJSONArray("citys");
            for (int i = 0; i < citys.length(); i++) {
                CityListResult.Citys c = new CityListResult.Citys();
                c.mName = citys.getJSONObject(i).optString("name");
                c.mNum = citys.getJSONObject(i).optInt("num");
                c.mCode = citys.getJSONObject(i).optInt("code");
                result.getCitys().add(c);
            }
            JSONArray queries = o.optJSONArray("suggest_query");
            for (int i = 0; queries != null && i < queries.length(); i++) {
                result.getSuggestQueries().add(queries.getString(i));
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean parseStringToPoiDetailResult(String json, PoiDetailInfo result) {
        try {
            JSONObject o = parse(json);
            result.mResultType = o.optInt("result_type", -1);
            result.uid = o.optString("uid");
            result.name = o.optString("name");
            result.addr = o.optString("addr");
            result.tel = o.optString("tel");
            result.type = o.optInt("type");
            result.cityId = o.optInt("city_id");
            result.geo = PBConvertUtil.decryptPoint(o.optString("point"));
            result.streetId = o.optString("street_id");
            result.pano = o.optInt("pano");
            result.indoor_pano = o.optString("indoor_pano");
            result.poi_type_text = o.optString("poi_type_text");
            result.rtbusUpdateTime = o.optInt("rtbus_update_time");
            JSONArray lines = o.optJSONArray("bus_lines");
            for (int i = 0; lines != null && i < lines.length(); i++) {
                JSONObject l = lines.getJSONObject(i);
                PoiDetailInfo.BusLine line = new PoiDetailInfo.BusLine();
                line.uid = l.optString("uid");
                line.name = l.optString("name");
                line.addr = l.optString("addr");
                line.rtbusInfo = l.optString("rtbus_info");
                result.busLines.add(line);
            }
            JSONObject param = o.optJSONObject("place_param");
            if (param != null) {
                PoiDetailInfo.DeepDetail deep = result.new DeepDetail();
                deep.placeParam = toMap(param);
                result.setDeepDetail(deep);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean parseStringToPoiPKGResult(String json, PoiBKGResult result) {
        try {
            JSONObject o = parse(json);
            result.mKeyWord = o.optString("keyword");
            result.mBlockList = new ArrayList<PoiBKGResult.PoiBKGBlock>();
            JSONArray blocks = o.getJSONArray("blocks");
            for (int i = 0; i < blocks.length(); i++) {
                PoiBKGResult.PoiBKGBlock block = new PoiBKGResult.PoiBKGBlock();
                block.mItemList = new ArrayList<PoiBKGResult.PoiBKGBlock.PoiBKGItem>();
                JSONArray items = blocks.getJSONObject(i).optJSONArray("items");
                for (int j = 0; items != null && j < items.length(); j++) {
                    JSONObject it = items.getJSONObject(j);
                    PoiBKGResult.PoiBKGBlock.PoiBKGItem item = new PoiBKGResult.PoiBKGBlock.PoiBKGItem();
                    item.mUid = it.optString("uid");
                    item.mName = it.optString("name");
                    item.mAddr = it.optString("addr");
                    item.mTel = it.optString("tel");
                    item.mLocation = PBConvertUtil.decryptPoint(it.optString("point"));
                    item.pano = it.optInt("pano");
                    item.indoor_pano = it.optString("indoor_pano");
                    JSONObject param = it.optJSONObject("place_param");
                    item.placeParam = param != null ? toMap(param) : null;
                    block.mItemList.add(item);
                }
                result.mBlockList.add(block);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean parseStringToPoiRGCDetailResult(String json, PoiRGCDetailResult result) {
        try {
            JSONObject o = parse(json);
            result.mResultType = o.optInt("result_type", -1);
            result.mName = o.optString("name");
            result.mAddress = o.optString("address");
            result.mLocation = PBConvertUtil.decryptPoint(o.optString("point"));
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean parseStringToShareUrlResult(String json, ShareUrlResult result) {
        try {
            JSONObject o = parse(json);
            result.mResultType = o.optInt("result_type", -1);
            result.mUrl = o.getString("url");
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean parseStringToSuggestionResult(String json, SugResult result) {
        try {
            JSONObject o = parse(json);
            JSONArray names = o.getJSONArray("poiname");
            JSONArray subtitles = o.optJSONArray("subtitle");
            JSONArray cityIds = o.optJSONArray("cityid");
            String[] poiname = new String[names.length()];
            String[] subtitle = new String[names.length()];
            int[] cityid = new int[names.length()];
            for (int i = 0; i < names.length(); i++) {
                poiname[i] = names.getString(i);
                subtitle[i] = subtitles != null ? subtitles.optString(i, null) : null;
                cityid[i] = cityIds != null ? cityIds.optInt(i) : 0;
            }
            result.set(poiname, subtitle, cityid);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    private static HashMap<String, Object> toMap(JSONObject o) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = o.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, o.opt(key));
        }
        return map;
    }
}
