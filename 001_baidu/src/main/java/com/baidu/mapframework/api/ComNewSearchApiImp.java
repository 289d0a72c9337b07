/*
 * Turns each kind of map search (suggestion, reverse geocoding, nearby and area search, oneSearch,
 * forceSearch, background POI, POI detail, panorama share URL) into a request parameter object and
 * submits it through one shared searcher built in the constructor. Every submit goes through
 * doSearch, which records the returned request id against the caller's callback in a map. The
 * single listener registered on that searcher looks up and removes the callback by the result's
 * request id and forwards the result, so a callback is called at most once per request id.
 * Overloads with fewer arguments read the current city, bound and level from MapInfoProvider and
 * delegate to the full versions.
 */
package com.baidu.mapframework.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.events.DiscountHintModel;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.component.comcore.util.ComLog;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.newsearch.SearchListener;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.Searcher2;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.result.ErrorCodeResult;
import com.baidu.platform.comapi.newsearch.result.ResultInfo;
import com.baidu.platform.comapi.newsearch.result.StringResult;
import com.baidu.platform.comapi.newsearch.params.UrlSource;
import com.baidu.platform.comapi.newsearch.params.request.DetailRequest;
import com.baidu.platform.comapi.newsearch.params.request.PanoramaUrlRequest;
import com.baidu.platform.comapi.newsearch.params.bus.CityInfoParams;
import com.baidu.platform.comapi.newsearch.params.search.BoundSearchParams;
import com.baidu.platform.comapi.newsearch.params.search.ConSearchParams;
import com.baidu.platform.comapi.newsearch.params.search.SugSearchParams;
import com.baidu.platform.comapi.newsearch.params.map.BkgDataParams;
import com.baidu.platform.comapi.newsearch.params.map.ReverseGeoParams;
import com.baidu.platform.comapi.newsearch.params.map.SuggestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 新搜索接口，用来进行个性化的各种类型的搜索
 */
public class ComNewSearchApiImp implements ComNewSearchApi {
    /**
     * Passed to SearcherFactory.create when the shared searcher is built.
     */
    private final static int CATCH_SIZE = 10;
    private Searcher2 searcher;
    private String comId;
    /**
     * Maps each request id returned by doSearch to the callback that receives that request's
     * result. Entries are added in doSearch and removed by comSearchListener or cancleRequest.
     */
    private Map<Integer, ICallBack> mapIdToCallbadk;
    /**
     * Shared result handler for every request made through this instance. Because the entry is
     * removed before dispatch, a repeated or late result for the same id finds no callback and is
     * only logged, as is a result for an id already cancelled.
     */
    private SearchListener comSearchListener = new SearchListener() {
        @Override
        public void onGetResult(ResultInfo abstractSearchResult) {
            int requestId = abstractSearchResult.getRequestId();
            ICallBack callback = mapIdToCallbadk.remove(requestId);
            if (callback == null) {
                ComLog.logDebug("no search callback for request id: " + requestId);
            } else {
                // A NewSearchCallback receives the raw result object and handles it itself; any
                // other callback gets it split into an error or a completion.
                if (callback instanceof NewSearchCallback) {
                    NewSearchCallback newSearchCallBack = (NewSearchCallback) callback;
                    newSearchCallBack.handleResult(abstractSearchResult);
                } else {
                    if (abstractSearchResult instanceof ErrorCodeResult) {
                        callback.onError("search error: " + ((ErrorCodeResult) abstractSearchResult).getErrorCode());
                    }else{
                    	// json stays null for any non-error result that is not a StringResult, so
                    	// onComplete must accept a null string and read the result object instead.
                    	String json = null;
                        if(abstractSearchResult instanceof StringResult){
                        	json = ((StringResult) abstractSearchResult).getResult();
                        }
                        callback.onComplete(json,abstractSearchResult);
                    }
                }

            }
        }
    };

    /**
     * The listener is registered right after the searcher is created, so results of every request
     * made through this instance reach the callback map.
     */
    public ComNewSearchApiImp(String comId) {
        this.comId = comId;
        this.mapIdToCallbadk = new HashMap<Integer, ICallBack>();
        this.searcher = SearcherFactory.create(CATCH_SIZE);
        this.searcher.addListener(comSearchListener);
    }

    public String getComId() {
        return this.comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    @Override
    public int getSuggestion(String keyword, int searchType, int cityId, MapBound mapBound,
                              int mapLevel, Point mapLoc, ICallBack callback) {
        SuggestParams params = new SuggestParams();
        params.setCityId(cityId);
        params.setKeyword(keyword);
        params.setLevel(mapLevel);
        params.setMapBound(mapBound);
        params.setPoint(mapLoc);
        params.setType(searchType);
        return doSearch(params, callback);
    }

    @Override
    public int getSuggestion(String keyword, String highLightFlag, ICallBack callback) {
        // loc stays null when there is no location manager or the fix is invalid; coordinates are
        // cast to int, dropping any fraction. The search type is fixed at 0, and city, bound and
        // level come from the current map view.
        Point loc = null;
        if (LocationManager.getInstance() != null && LocationManager.getInstance().isLocationValid()) {
            int longitude = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            int latitude = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            loc = new Point(longitude, latitude);
        }
        return getSuggestion(keyword, 0, MapInfoProvider.getMapInfo().getMapCenterCity(), MapInfoProvider.getMapInfo().getMapBound(), (int) MapInfoProvider.getMapInfo().getMapLevel(), loc, callback);
    }

    @Override
    public int reverseGeoCode(int lon, int lat, ICallBack callback) {
        return reverseGeoCode(lon, lat, 2, callback);
    }

    @Override
    public int reverseGeoCode(int lon, int lat, int bt, ICallBack callback) {
        return reverseGeoCode(lon, lat, bt, null, callback);
    }

    @Override
    public int reverseGeoCode(int lon, int lat, int bt, Map<String, Integer> extParams, ICallBack callback) {
        Point point = new Point(lon, lat);
        ReverseGeoParams params = new ReverseGeoParams();
        params.setPoint(point);
        HashMap<String, Integer> mapParams = new HashMap<String, Integer>();
        // bt is always sent, but extParams is merged afterwards, so an entry named bt there
        // replaces the bt argument. The shorter overloads pass bt 2 and no extra params.
        mapParams.put("bt", Integer.valueOf(bt));
        if (extParams != null && !extParams.isEmpty()) {
            mapParams.putAll(extParams);
        }
        params.setExtParams(mapParams);
        return doSearch(params, callback);
    }

    @Override
    public int nearbySearch(String query, int longitude, int latitude, int radius, int pageNum, Map<String, Object> extParams,
                             ICallBack callback) {
        // A null callback returns -1 with no request issued; an empty query is reported through
        // onError and also returns -1.
        if (callback == null) {
            return -1;
        }
        if (TextUtils.isEmpty(query)) {
            callback.onError("query is empty");
            return -1;
        }
        // A zero or negative radius falls back to 5000, used below as an offset on the
        // coordinates.
        if (radius <= 0) {
            radius = 5000;
        }
        if(extParams == null){
            extParams = new HashMap<>();
        }
        // The distance entry is added only when the caller gave no business_name or district_name;
        // a map the caller passed in is modified in place. It holds radius as it is here, before
        // the discount branch below may replace radius.
        if (!extParams.containsKey("business_name") && !extParams.containsKey("district_name")) {
            extParams.put("distance", Integer.valueOf(radius));
        }
        // Negative page numbers are clamped to the first page, 0.
        if (pageNum < 0) {
            pageNum = 0;
        }
        int cityId;
        MapStatus st;
        MapInfo provider = MapInfoProvider.getMapInfo();
        cityId = provider.getMapCenterCity();
        st = provider.getMapStatus();

        MapBound mapBound = new MapBound();
        // The visible map bound comes from the map status geoRound, with fractional coordinates
        // truncated to int.
        mapBound.leftBottomPt = new Point((int) st.geoRound.left, (int) st.geoRound.bottom);
        mapBound.rightTopPt = new Point((int) st.geoRound.right, (int) st.geoRound.top);
        int mapLevel = (int) st.level;

        MapBound locBound = new MapBound();

        // The sticky DiscountHintModel may be null if none has been posted.
        DiscountHintModel discountHintModel = EventBus.getDefault().getStickyEvent(DiscountHintModel.class);
        int x, y;
        // For the group-buy or discount keyword, when the hint's count is positive and its show
        // flag is set, the search centers on the hint point with the hint radius instead of the
        // caller's. Zeroing that count in the shared sticky object makes this apply once; a later
        // identical query uses the given longitude and latitude.
        if ("团购".equals(query) && discountHintModel != null && discountHintModel.groupon > 0 && discountHintModel.showGroupon) {
            x = discountHintModel.point.x;
            y = discountHintModel.point.y;
            radius = discountHintModel.radius;
            discountHintModel.groupon = 0;
        } else if ("优惠".equals(query) && discountHintModel != null && discountHintModel.num > 0 && discountHintModel.showNum) {
            x = discountHintModel.point.x;
            y = discountHintModel.point.y;
            radius = discountHintModel.radius;
            discountHintModel.num = 0;
        } else {
            x = longitude;
            y = latitude;
        }

        // Builds a square around the center: x=1000, y=2000, radius=500 gives a bound from
        // (500,1500) to (1500,2500).
        locBound.leftBottomPt = new Point(x - radius, y - radius);
        locBound.rightTopPt = new Point(x + radius, y + radius);
        // The user location stays (0,0) when there is no valid fix.
        Point loc = new Point(0, 0);
        if (LocationManager.getInstance().isLocationValid()) {
            loc.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            loc.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }
        return areaSearch(query, cityId, pageNum, mapLevel, locBound, mapBound, loc, extParams, callback);
    }

    @Override
    public int sharePoi(String uid, ICallBack callback) {
        DetailRequest params = new DetailRequest(uid);
        return doSearch(params, callback);
    }

    @Override
    public int areaSearch(String keyword, MapBound searchAreaBound, Map<String, Object> extParam, ICallBack callback) {
        // Uses page 0 and no user location, with city, level and visible bound taken from the
        // current map.
        return areaSearch(keyword, MapInfoProvider.getMapInfo().getMapCenterCity(), 0, (int)MapInfoProvider.getMapInfo().getMapLevel(), searchAreaBound, MapInfoProvider.getMapInfo().getMapBound(), null, extParam, callback);
    }

    @Override
    public int areaSearch(String keyword, int cityId, int pageNum, int mapLevel, MapBound searchAreaBound,
                           MapBound mapBound, Point mapLoc, Map<String, Object> extParam, ICallBack callback) {
        BoundSearchParams params = new BoundSearchParams(keyword,
                searchAreaBound, mapBound, mapLevel, mapLoc, pageNum);
        params.setCity(String.valueOf(cityId));
        // Extra values are sent as strings via toString, so each value must be non-null; a null or
        // empty map leaves the params' extras unset.
        if (extParam != null && !extParam.isEmpty()) {
            Map<String, String> extParams = new HashMap<String, String>();
            for (Map.Entry<String, Object> entry : extParam.entrySet()) {
                String key = entry.getKey();
                extParams.put(key, entry.getValue().toString());
            }
            params.setExtraParams(extParams);
        }
        return doSearch(params, callback);
    }

    /**
     * Common submit path for every search method. The id is read after search is called; it is the
     * key that later routes the result to callback, and the value cancleRequest accepts.
     */
    private int doSearch(UrlSource params, ICallBack callback) {
        SearchRequest request = new SearchRequest(params);
        this.searcher.search(request);
        int requestId = request.getRequestId();
        mapIdToCallbadk.put(requestId, callback);
        return requestId;
    }

    @Override
    public int oneSearch(String keyword, String cityName, int pageNum,
                          MapBound mapBound, int mapLevel, Point mapLoc, Map<String, Object> extParam,
                          ICallBack callback) {
        SugSearchParams params = new SugSearchParams(keyword,
                mapBound, mapLevel, mapLoc, pageNum);
        params.setCityId(cityName);
        // Unlike areaSearch and forceSearch, extras are always set here: version 5 and sub_version
        // 2 are added after the caller's entries and override any the caller gave under those
        // keys.
        Map<String, String> extParams = new HashMap<String, String>();
        if (extParam != null && !extParam.isEmpty()) {
            for (Map.Entry<String, Object> entry : extParam.entrySet()) {
                extParams.put(entry.getKey(), entry.getValue().toString());
            }
            params.setExtraParams(extParams);
        }
        extParams.put("version", "5");
        extParams.put("sub_version", "2");
        params.setExtraParams(extParams);
        return doSearch(params, callback);
    }

    @Override
    public int oneSearch(String keyword, Map<String, Object> extParam, ICallBack callback) {
        return oneSearch(keyword, String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity()), 0, MapInfoProvider.getMapInfo().getMapBound(), (int)MapInfoProvider.getMapInfo().getMapLevel(), null, extParam, callback);
    }

    @Override
    public int forceSearch(String keyword, int cityId, int pageNum,
                            MapBound mapBound, int mapLevel,
                            Point mapLoc, Map<String, Object> extParam, ICallBack callback) {
        ConSearchParams params = new ConSearchParams(keyword,
                mapBound, mapLevel, mapLoc, pageNum);
        // The city id is sent as a decimal string.
        params.setCityId("" + cityId);

        if (extParam != null && !extParam.isEmpty()) {
            Map<String, String> extParams = new HashMap<String, String>();
            for (Map.Entry<String, Object> entry : extParam.entrySet()) {
                extParams.put(entry.getKey(), entry.getValue().toString());
            }
            params.setExtraParams(extParams);
        }
        return doSearch(params, callback);
    }

    @Override
    public int forceSearch(String keyword, Map<String, Object> extParam, ICallBack callback) {
        return forceSearch(keyword, MapInfoProvider.getMapInfo().getMapCenterCity(), 0, MapInfoProvider.getMapInfo().getMapBound(), (int)MapInfoProvider.getMapInfo().getMapLevel(), null, extParam, callback);
    }

    @Override
    public int generalPOISearch(String keyword, int poiCount, ICallBack callBack) {
        // Derives the area location strings from the current map status through SearchUtil and
        // passes a count of 20 with the current city, bound and level.
        MapStatus st = MapInfoProvider.getMapInfo().getMapStatus();
        String[] areaLocInfo = SearchUtil.getPoiBkgUrl(st);
        return generalPOISearch(keyword, areaLocInfo, MapInfoProvider.getMapInfo().getMapCenterCity(), 20, MapInfoProvider.getMapInfo().getMapBound(), (int)MapInfoProvider.getMapInfo().getMapLevel(), callBack);
    }

    @Override
    public int generalPOISearch(String keyword, String[] areaLocInfo,
                                 int cityId, int poiCount, MapBound mapBound, int mapLevel,
                                 ICallBack callback) {
        BkgDataParams params = new BkgDataParams();
        params.setKeyword(keyword);
        params.setCityId(cityId);
        params.setCount(poiCount);
        params.setLevel(mapLevel);
        params.setMapBound(mapBound);
        params.setXy(areaLocInfo);
        return doSearch(params, callback);
    }

    @Override
    public int generalPOISearch(String keyword, String[] areaLocInfo, int poiCount, ICallBack callBack) {
        return generalPOISearch(keyword, areaLocInfo, MapInfoProvider.getMapInfo().getMapCenterCity(), poiCount, MapInfoProvider.getMapInfo().getMapBound(), (int)MapInfoProvider.getMapInfo().getMapLevel(), callBack);
    }

    @Override
    public int poiDetailSearch(String uid, Bundle extParam, ICallBack callback) {
        HashMap<String, String> extParams = null;
        // Bundle values are turned into strings with toString; a null or empty bundle gives
        // CityInfoParams null extras.
        if (extParam != null && !extParam.isEmpty()) {
            extParams = new HashMap<String, String>();
            for (String key : extParam.keySet()) {
                extParams.put(key, extParam.get(key).toString());
            }
        }
        CityInfoParams params = new CityInfoParams(uid,
                extParams);
        return doSearch(params, callback);
    }

    @Override
    public int streetScapeShareUrlSearch(String panoId, String pid, String iid, String panoType, int heading, int pitch, ICallBack callBack) {
        PanoramaUrlRequest params = new PanoramaUrlRequest(panoId, panoType, heading, pitch);
        params.setPid(pid);
        params.setIid(iid);
        return doSearch(params, callBack);
    }

    @Override
    public Object getSearchObjectResult(int type) {
        return null;
    }

    @Override
    public String getSearchJsonResult(int type) {
        return null;
    }

    @Override
    public void cancleRequest(int requestId) {
        // Cancels in the searcher and drops the callback, so a result that still arrives for this
        // id is only logged by the listener.
        this.searcher.cancel(requestId);
        mapIdToCallbadk.remove(requestId);
    }
}
