package com.baidu.platform.comapi.search.convert;

import com.baidu.entity.pb.CityResult;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.TrafficCitys;
import com.baidu.entity.pb.TrafficPois;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索协议消息转为检索结果实体
 */
public class PoiPBConverter {

    public static CityListResult convertCityResult(TrafficCitys pb) {
        CityListResult result = new CityListResult();
        for (TrafficCitys.Citys c : pb.getCitysList()) {
            CityListResult.Citys city = new CityListResult.Citys();
            city.mName = c.getName();
            city.mNum = c.getNum();
            city.mCode = c.getCode();
            result.getCitys().add(city);
        }
        result.getSuggestQueries().addAll(pb.getSuggestQueryList());
        return result;
    }

    public static CityInfo convertCityInfo(CityResult pb) {
        CityInfo info = new CityInfo();
        info.mCityCode = pb.getCode();
        info.mCityName = pb.getName();
        info.mCityGeo = PBConvertUtil.decryptPoint(pb.getGeo());
        info.mLevel = pb.getLevel();
        return info;
    }

    public static AddrListResult convertAddressListResult(TrafficPois pb) {
        AddrListResult result = new AddrListResult();
        result.mStKeyword = pb.getStKeyword();
        result.mEnKeyWord = pb.getEnKeyword();
        result.mStCityCode = pb.getStCityCode();
        result.mEnCityCode = pb.getEnCityCode();
        result.mIfNav = pb.getIfNav();
        result.mHaveStPrio = pb.getHaveStPrio();
        result.mHaveEnPrio = pb.getHaveEnPrio();
        result.mStartCitys = convertCitys(pb.getStartCitysList());
        result.mEndCitys = convertCitys(pb.getEndCitysList());
        result.mStartPoints = convertPoints(pb.getStartPointsList());
        result.mEndPoints = convertPoints(pb.getEndPointsList());
        return result;
    }

    /** resultType 记在详情里 */
    public static PoiDetailInfo convertPoiDetailInfo(int resultType, Inf pb) {
        PoiDetailInfo info = new PoiDetailInfo();
        info.mResultType = resultType;
        info.uid = pb.getUid();
        info.name = pb.getName();
        info.addr = pb.getAddr();
        info.tel = pb.getTel();
        info.geo = PBConvertUtil.decryptPoint(pb.getGeo());
        info.type = pb.getType();
        info.cityId = pb.getCityId();
        info.streetId = pb.getStreetId();
        info.pano = pb.getPano();
        info.indoor_pano = pb.getIndoorPano();
        info.poi_type_text = pb.getPoiTypeText();
        for (Inf.BusLine l : pb.getBusLinesList()) {
            PoiDetailInfo.BusLine line = new PoiDetailInfo.BusLine();
            line.uid = l.getUid();
            line.name = l.getName();
            line.addr = l.getAddr();
            info.getAllBusLines().add(line);
        }
        return info;
    }

    private static ArrayList<AddrListResult.Citys> convertCitys(List<TrafficPois.Citys> list) {
        ArrayList<AddrListResult.Citys> out = new ArrayList<AddrListResult.Citys>();
        for (TrafficPois.Citys c : list) {
            AddrListResult.Citys city = new AddrListResult.Citys();
            city.name = c.getName();
            city.num = c.getNum();
            city.code = c.getCode();
            out.add(city);
        }
        return out;
    }

    private static ArrayList<AddrListResult.Points> convertPoints(List<TrafficPois.Points> list) {
        ArrayList<AddrListResult.Points> out = new ArrayList<AddrListResult.Points>();
        for (TrafficPois.Points p : list) {
            AddrListResult.Points point = new AddrListResult.Points();
            point.name = p.getName();
            point.uid = p.getUid();
            point.addr = p.getAddr();
            point.pt = PBConvertUtil.decryptPoint(p.getGeo());
            out.add(point);
        }
        return out;
    }
}
