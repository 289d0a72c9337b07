/*
 * Holds one shared route-search state: it starts bus, car, walking, suggestion and traffic
 * searches through SearchManager, then parses results that SearchResolver and helper classes hand
 * back into public fields. A search method stores the caller's RouteSearchParam in searchParam,
 * patches its map bound and sugLog, and returns only whether the request was accepted. Results
 * arrive later, and a caller must then call parseResult, parseBusResult or parseMrtlResult with
 * the result type to fill busResult, carList, walkJson, the suggestions and the rest. The parse
 * methods can also copy start and end names, ids, points and city codes from the result back into
 * a RouteSearchParam the caller passes. The list and index fields hold display data and selections
 * set by callers, and this class never reads them itself.
 */
package com.baidu.baidumaps.route.data;

import android.text.TextUtils;

import com.baidu.baiduwalknavi.WalkNaviController;
import com.baidu.baidumaps.route.util.RouteResultUtils;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.WalkPlanUtils;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.Mrtl;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByBusSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByCarSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByFootSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RouteTrafficSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.controller.SuggestionSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.ComplexPt;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.converter.RouteParser;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.search.ResultHelper;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.search.SugResult;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.ResultCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * Only getInstance can create it, since the constructor is private, and reset discards the shared
 * object.
 */
public class RouteSearchModel {

    /**
     * Created lazily by getInstance and set back to null by reset, after which the next
     * getInstance builds a new object with fresh lists and a new searchParam.
     */
    private static RouteSearchModel instance = null;

    /**
     * The parameter of the latest search. Search methods store the caller's object itself, not a
     * copy, so the map-bound and sugLog changes they make are visible to the caller too.
     */
    private RouteSearchParam searchParam = null;

    /**
     * 起点检索建议
     */
    public SugResult startSuggestion = null;
    /**
     * 终点检索建议
     */
    public SugResult endSuggestion = null;
    /**
     * true,上次发起起点suggestion检索；false,上次发起终点suggestion检索
     */
    private boolean isStartSearch = true;
    /**
     * 批量获取候选地址信息结果
     */
    public AddrListResult addrListResult = null;
    /**
     * 获取城市信息结果
     */
    public CityListResult cityListResult = null;
    /**
     * 公交数据结果
     */
    public Bus busResult = null;
    /**
     * 路网更新结果
     */
    public Mrtl mrtlResult = null;
    /**
     * 获取步行路线结果
     */
    public WalkPlan walkPlanResult = null;

    /**
     * 公交原始报文
     */
    public String busJson = null;
    /**
     * 驾车路线数据结果
     */
    public List<Car> carList = null;
    /**
     * 驾车原始报文
     */
    public String carJson = null;
    /**
     * 步行原始报文
     */
    public String walkJson = null;
    /**
     * 分享链接解析结果
     */
    public ShareUrlResult shareUrlResult = null;

    /**
     * 错误码
     */
    public int searchError = 0;

    /**
     * Built by parseResult for case 18 from carList through RouteResultUtils.buildLabelsJson, and
     * only when at least two car routes were parsed.
     */
    public String summaryText;

    /**
     * Only stored here; registerObserver and unregisterObserver neither set nor read it.
     */
    public Observer currentObserver;

    /**
     * busIndex, segmentIndex and carFocus are plain values set and read by callers; no range check
     * happens here and reset does not clear them.
     */
    private int busIndex = 0;

    private int segmentIndex = 0;

    private int carFocus = 0;

    /**
     * The setters for this list and for the segment, line and station lists copy the argument's
     * elements into the list this object owns, so the getters keep returning the same live list; a
     * null argument makes addAll throw NullPointerException after the old contents were already
     * cleared.
     */
    private ArrayList<HashMap<String, Object>> titleListItems = new ArrayList<HashMap<String, Object>>();

    private ArrayList<ArrayList<HashMap<String, Object>>> segmentInfoListItems = new ArrayList<ArrayList<HashMap<String, Object>>>();

    private ArrayList<ArrayList<ArrayList<HashMap<String, Object>>>> stepListItems = new ArrayList<ArrayList<ArrayList<HashMap<String, Object>>>>();

    /**
     * Owned separately from searchParam: setRouteSearchParam copies into this object instead of
     * replacing it, so references obtained from getRouteSearchParam stay valid.
     */
    private RouteSearchParam routeParam = new RouteSearchParam();

    private ArrayList<ArrayList<HashMap<String, Object>>> busCrossCitySegmentInfoListItems = new ArrayList<ArrayList<HashMap<String, Object>>>();

    private ArrayList<String[]> lineNames = new ArrayList<String[]>();

    private ArrayList<String[]> stationNames = new ArrayList<String[]>();

    public int getCarFocus() {
        return carFocus;
    }

    public void setCarFocus(int carFocus) {
        this.carFocus = carFocus;
    }

    public ArrayList<ArrayList<HashMap<String, Object>>> getBusCrossCitySegmentInfoListItems() {
        return busCrossCitySegmentInfoListItems;
    }

    /**
     * Unlike the other list setters, this empties the list held so far, which also empties it for
     * anyone who got it from the getter, and then keeps the caller's list object itself instead of
     * copying it.
     */
    public void setBusCrossCitySegmentInfoListItems(
            ArrayList<ArrayList<HashMap<String, Object>>> busCrossCitySegmentInfoListItems) {
        this.busCrossCitySegmentInfoListItems.clear();
        this.busCrossCitySegmentInfoListItems = busCrossCitySegmentInfoListItems;
    }

    public int getBusIndex() {
        return busIndex;
    }

    public void setBusIndex(int index) {
        this.busIndex = index;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(int index) {
        this.segmentIndex = index;
    }

    public RouteSearchParam getRouteSearchParam(){
        return routeParam;
    }

    /**
     * reInit runs before copy so the copy starts from a re-initialised object rather than from the
     * previous values; routeParam itself is kept, so earlier getters see the update.
     */
    public void setRouteSearchParam(RouteSearchParam param){
        routeParam.reInit();
        routeParam.copy(param);
    }

    /**
     * 路线点集数据
     */
    private List<ComplexPt> paths;

    public List<ComplexPt> getPaths() {
        return paths;
    }

    /**
     * Keeps the given list reference; no copy is made.
     */
    public void setPaths(List<ComplexPt> paths) {
        this.paths = paths;
    }

    public ArrayList<HashMap<String, Object>> getTitleListItems() {
        return titleListItems;
    }

    public void setTitleListItems(ArrayList<HashMap<String, Object>> titleListItems) {
        this.titleListItems.clear();
        this.titleListItems.addAll(titleListItems);
    }

    public ArrayList<ArrayList<HashMap<String, Object>>> getSegmentInfoListItems() {
        return segmentInfoListItems;
    }

    public void setSegmentInfoListItems(
            ArrayList<ArrayList<HashMap<String, Object>>> segmentInfoListItems) {
        this.segmentInfoListItems.clear();
        this.segmentInfoListItems.addAll(segmentInfoListItems);
    }

    public ArrayList<String[]> getLineNames() {
        return lineNames;
    }

    public void setLineNames(ArrayList<String[]> lineNames) {
        this.lineNames.clear();
        this.lineNames.addAll(lineNames);
    }

    public ArrayList<String[]> getStationNames() {
        return stationNames;
    }

    public void setStationNames(ArrayList<String[]> stationNames) {
        this.stationNames.clear();
        this.stationNames.addAll(stationNames);
    }

    /**
     * searchParam is still null when this runs, so a new RouteSearchParam is always created here;
     * getSearchParam returns it until a search stores the caller's param or reset clears it.
     */
    private RouteSearchModel() {
        super();
        if (searchParam == null) {
            searchParam = new RouteSearchParam();
        }
    }

    /**
     * 获取 RouteSearchModel 对象实例，单例
     *
     * @return RouteSearchModel对象
     */
    public static RouteSearchModel getInstance() {
        // Created on the first call; every later call returns the same object until reset sets
        // instance to null.
        if (instance == null) {
            instance = new RouteSearchModel();
        }
        return instance;
    }

    /**
     * Clears the request and result fields listed below on the old object, so code still holding
     * that reference sees them empty, then drops the singleton. busResult, walkPlanResult,
     * mrtlResult, summaryText, paths, the list fields and the indexes are left untouched on the
     * old object.
     */
    public static void reset() {
        if (instance != null) {
            instance.searchParam = null;
            instance.startSuggestion = null;
            instance.endSuggestion = null;
            instance.isStartSearch = true;
            instance.addrListResult = null;
            instance.cityListResult = null;
            instance.busJson = null;
            instance.carList = null;
            instance.carJson = null;
            instance.walkJson = null;
            instance.shareUrlResult = null;
            instance.searchError = 0;
            instance = null;
        }
    }

    /**
     * Registration goes to SearchResolver, the same object the parse methods later query for
     * decoded results and error codes; nothing is stored in this class.
     */
    public void registerObserver(Observer ob) {
        SearchResolver.getInstance().regSearchModel(ob);
    }

    public void unregisterObserver(Observer ob) {
        SearchResolver.getInstance().unRegSearchModel(ob);
    }

    public RouteSearchParam getSearchParam() {
        return searchParam;
    }

    /**
     * 公交检索
     *
     * @param param Param
     * @return boolean
     */
    public boolean searchBusRoute(RouteSearchParam param) {
        // The caller's object is kept and later modified by routePlanByBus; a null param is stored
        // as well and then makes routePlanByBus return false.
        searchParam = param;
        return routePlanByBus(true);
    }

    /**
     * Reads the car routes from RouteResultUtils.getSearchCars rather than from carList, and
     * passes routeIndex unchanged to getMrsl.
     */
    public String getCarName(int routeIndex){
        Cars cars = RouteResultUtils.getSearchCars();
        return RouteResultUtils.getMrsl(cars, routeIndex);
    }

    /**
     * 公交实时检索
     *
     * @param param Param
     * @return boolean
     */
    public boolean searchBusRouteRealtime(RouteSearchParam param) {
        // Sends the same request as searchBusRoute, with the same getTimeTable argument.
        searchParam = param;
        return routePlanByBus(true);
    }

    /**
     * 执行公交查询
     *
     * @return boolean
     */
    private boolean routePlanByBus(boolean getTimeTable) {

        // No request is sent without parameters, and this is the only check made before the
        // request is built.
        if (searchParam == null) {
            return false;
        }

        // A bound whose four corner coordinates are all zero is treated as unset and replaced by
        // the current map bound from RouteUtils; a bound with any nonzero coordinate, even one
        // corner at (0,5), is sent as given.
        if (searchParam.mMapBound.leftBottomPt.x == 0 && searchParam.mMapBound.leftBottomPt.y == 0 && searchParam.mMapBound.rightTopPt.x == 0 && searchParam.mMapBound.rightTopPt.y == 0) {
            searchParam.mMapBound = RouteUtils.getMapBound();
        }

        // Written on every bus search, overwriting any earlier value under this key.
        searchParam.sugLog.put("sub_version", 2);

        // The location is added only when LocationManager reports it valid; otherwise a "loc"
        // entry from an earlier search on the same param stays in sugLog. The int casts truncate
        // toward zero, so a longitude of 12.9 is logged as 12 and the entry reads like "(12,34)".
        if (LocationManager.getInstance().isLocationValid()) {
            searchParam.sugLog.put("loc", "(" + (int)LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude + "," + (int)LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
        }

        // A true result only means SearchManager.routePlanByBus returned nonzero. The route itself
        // has to be read later through parseResult or parseBusResult.
        return SearchManager.getInstance().routePlanByBus(
                new RoutePlanByBusSearchWrapper(searchParam.mStartNode,
                        searchParam.mEndNode, String.valueOf(searchParam.mCurrentCityId), String
                        .valueOf(searchParam.mStartCityId), String
                        .valueOf(searchParam.mEndCityId), searchParam.mMapBound, searchParam.mMapLevel, searchParam.mBusStrategy, searchParam.mCrossCityBusStrategy, searchParam.mCrossCityBusType,
                        searchParam.mCrossCityBusDate, searchParam.sugLog)
        ) != 0;
    }

    /**
     * 驾车检索
     *
     * @param param     Param
     * @param routeType Route type
     * @return boolean
     */
    public boolean searchCarRoute(RouteSearchParam param, int routeType) {
        // A null param returns false before searchParam is touched, so the previous search
        // parameter survives the call.
        if (param == null) {
            return false;
        }

        // Each id is turned into a string; an id of 0 falls back to the matching city name when
        // one is set, so mCurrentCityId 0 with mCurrentCityName "A" sends "A", while 0 with an
        // empty name sends "0". Only these local strings change, not the param.
        String curCityId = param.mCurrentCityId + "";
        String startCityId = "" + param.mStartCityId;
        String endCityId = "" + param.mEndCityId;

        if (curCityId.equals("0") && !TextUtils.isEmpty(param.mCurrentCityName)) {
            curCityId = param.mCurrentCityName;
        }
        if (startCityId.equals("0") && !TextUtils.isEmpty(param.mStartCityName)) {
            startCityId = param.mStartCityName;
        }
        if (endCityId.equals("0") && !TextUtils.isEmpty(param.mEndCityName)) {
            endCityId = param.mEndCityName;
        }

        searchParam = param;

        // Same all-zero bound replacement as the bus search; it runs after searchParam = param, so
        // it edits the caller's object, whose mMapBound is then passed to the wrapper below.
        if (searchParam.mMapBound.leftBottomPt.x == 0 && searchParam.mMapBound.leftBottomPt.y == 0 && searchParam.mMapBound.rightTopPt.x == 0 && searchParam.mMapBound.rightTopPt.y == 0) {
            searchParam.mMapBound = RouteUtils.getMapBound();
        }

        if (LocationManager.getInstance().isLocationValid()) {
            searchParam.sugLog.put("loc", "(" + (int)LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude + "," + (int)LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
        }

        // The route type is sent alongside param.mCarStrategy. Both go to the wrapper.
        return SearchManager.getInstance().routePlanByCar(
                new RoutePlanByCarSearchWrapper(param.mStartNode,
                        param.mEndNode, curCityId, startCityId, endCityId, param.mMapBound, param.mMapLevel, param.mCarStrategy, routeType, param.mWpnodes, param.sugLog)
        ) != 0;
    }

    /**
     * 步行检索
     *
     * @param param Param
     * @return boolean
     */
    public boolean searchFootRoute(RouteSearchParam param) {
        // As in the car search, a null param returns false and leaves searchParam unchanged.
        if (param == null) {
            return false;
        }

        searchParam = param;

        if (searchParam.mMapBound.leftBottomPt.x == 0 && searchParam.mMapBound.leftBottomPt.y == 0 && searchParam.mMapBound.rightTopPt.x == 0 && searchParam.mMapBound.rightTopPt.y == 0) {
            searchParam.mMapBound = RouteUtils.getMapBound();
        }

        if (LocationManager.getInstance().isLocationValid()) {
            searchParam.sugLog.put("loc", "(" + (int)LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude + "," + (int)LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
        }

        // Unlike the car search, the city ids go out as plain numbers even when they are 0, with
        // no name fallback.
        return SearchManager.getInstance().routePlanByFoot(
                new RoutePlanByFootSearchWrapper(param.mStartNode,
                        param.mEndNode, String.valueOf(param.mCurrentCityId), String
                        .valueOf(param.mStartCityId), String
                        .valueOf(param.mEndCityId), param.mMapBound, param.mMapLevel, param.sugLog)
        ) != 0;
    }

    /**
     * Suggestion检索
     *
     * @param param         Param
     * @param isStartSearch IsStartSearch
     * @return boolean
     */
    public boolean searchSuggestion(RouteSearchParam param, boolean isStartSearch) {
        if (param == null) {
            return false;
        }

        // Recorded before the keyword is validated, so parseResult case 13 later puts the reply
        // into the start or the end suggestion; a rejected keyword still changes this flag.
        this.isStartSearch = isStartSearch;

        String keyword;
        // The old suggestion for the chosen side is cleared before the keyword is checked, so even
        // a rejected request leaves that side null.
        if (isStartSearch) {
            startSuggestion = null;
            keyword = param.mStartNode.keyword.trim();
        } else {
            endSuggestion = null;
            keyword = param.mEndNode.keyword.trim();
        }

        // Only trimmed keywords of 1 to 99 characters are sent: a keyword of only spaces trims to
        // length 0, and one of 100 characters is too long, and both return false without a
        // request.
        if (keyword.length() == 0 || keyword.length() > 99) {
            return false;
        }

        // The current location, truncated to ints, is passed as the centre point; when the
        // location is not valid the wrapper gets null.
        Point mapCenter = null;
        if (LocationManager.getInstance().isLocationValid()) {
            int x = (int)LocationManager.getInstance().getCurLocation(null).longitude;
            int y = (int)LocationManager.getInstance().getCurLocation(null).latitude;
            mapCenter = new Point(x, y);
        }

        // The city id follows the side being searched: mStartCityId for a start keyword,
        // mEndCityId otherwise.
        return SearchManager.getInstance().suggestionSearch(
                new SuggestionSearchWrapper(keyword, param.mSuggesionType, isStartSearch ? param.mStartCityId : param.mEndCityId, param.mMapBound, param.mMapLevel, mapCenter)
        ) != 0;
    }

    /**
     * 实时路况检索
     *
     * @param wpNodeList wpNodeList
     * @return boolean
     */
    public boolean searchRouteTraffic(List<Map<String, Object>> wpNodeList) {

        // The waypoint list is handed to the wrapper as given, with no null or empty check here.
        return SearchManager.getInstance().routeTrafficSearch(new RouteTrafficSearchWrapper(
                wpNodeList)) != 0;
    }


    /**
     * 取消所有网络请求
     */
    public void cancelSearch() {
        // Only the pending requests are cancelled; results and suggestions already stored in this
        // object are not cleared.
        SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper());
    }

    /**
     * 解析公交的查询结果（按 searchType）
     *
     * @param messageBody       Json
     * @param searchType        Type
     * @param fillParam         是否回填检索参数
     * @param mRouteSearchParam Param
     * @return boolean 解析是否成功
     */
    public boolean parseBusResult(String messageBody, int searchType, boolean fillParam, RouteSearchParam mRouteSearchParam) {
        // Starts as true, so unhandled search types and the error case report success; only the
        // checks below set it to false.
        boolean bReturn = true;
        switch (searchType) {
            case 0: { // 检索错误
                // Only the error code is stored; busResult and busJson keep their earlier values.
                searchError = SearchResolver.getInstance().getSearchResultError();
                bReturn = true;
            }
            break;
            case 10: // 公交
            case 19:
            {
                // busJson is replaced before the lookup, so it holds the new message body even
                // when the decoded result is missing and false is returned. Types 10 and 19 both
                // read the decoded object for their own type from SearchResolver.
                busJson = messageBody;
                busResult = (Bus) SearchResolver.getInstance().queryMessageLiteResult(searchType);
                if (busResult == null) {
                    bReturn = false;
                } else if (fillParam) {
                    // Filling needs an option block. The start node is handled fully before the
                    // end node, so a failure on the end side still leaves the start node already
                    // updated in mRouteSearchParam.
                    if (busResult.hasOption()){
                        Bus.Option.Start start = busResult.getOption().getStart();
                        Bus.Option.End end = busResult.getOption().getEnd();

                        // This break leaves the whole switch, so the end checks below are skipped
                        // and false is returned.
                        if (!busResult.getOption().hasStart()){
                            bReturn = false;
                            break;
                        }
                        // A non-empty name sets keyword, uid and type 2; a valid decoded point
                        // afterwards overrides type with 1, so a start with both ends up with type
                        // 1 plus the new keyword and uid.
                        if (!TextUtils.isEmpty(start.getWd())) {
                            mRouteSearchParam.mStartNode.keyword = start.getWd();
                            mRouteSearchParam.mStartNode.type = 2;
                            mRouteSearchParam.mStartNode.uid = start.getUid();
                        }
                        // An empty point list fails the parse even when the keyword was already
                        // filled above.
                        if(start.getSptCount()==0){
                            bReturn = false;
                            break;
                        }
                        // The point list is decoded twice, once for the validity check and once
                        // for the assignment.
                        if (RouteUtils.isValidPoint(PBConvertUtil.decryptPointFromArray(start.getSptList()))){
                            mRouteSearchParam.mStartNode.pt = PBConvertUtil.decryptPointFromArray(start.getSptList());
                            mRouteSearchParam.mStartNode.type = 1;
                        }

                        // The end node follows the same sequence: a missing end option or an empty
                        // point list fails, a non-empty name sets type 2, and a valid point
                        // overrides it with type 1.
                        if (!busResult.getOption().hasEnd()){
                            bReturn = false;
                            break;
                        }
                        if (!TextUtils.isEmpty(end.getWd())) {
                            mRouteSearchParam.mEndNode.keyword = end.getWd();
                            mRouteSearchParam.mEndNode.type = 2;
                            mRouteSearchParam.mEndNode.uid = end.getUid();
                        }
                        if(end.getSptCount()==0){
                            bReturn = false;
                            break;
                        }
                        if (RouteUtils.isValidPoint(PBConvertUtil.decryptPointFromArray(end.getSptList()))){
                            mRouteSearchParam.mEndNode.pt = PBConvertUtil.decryptPointFromArray(end.getSptList());
                            mRouteSearchParam.mEndNode.type = 1;
                        }
                    }else{
                        bReturn = false;
                    }
                }
            }
            break;
            default:
                break;
        }
        return bReturn;
    }

    /**
     * 解析数据，返回是否解析成功
     *
     * @param sJson             String
     * @param dTypetag          Type
     * @param fillParam         是否回填检索参数
     * @param mRouteSearchParam Param
     * @return boolean
     */
    public boolean parseResult(String sJson, int dTypetag, boolean fillParam, RouteSearchParam mRouteSearchParam) {
        // True by default, so types not listed in the switch return true without touching any
        // field.
        boolean bReturn = true;

        // A null body fails every type except 0, which reads only the error code and needs no
        // body.
        if ((sJson == null) && !(dTypetag == 0)) {
            bReturn = false;

        } else {
            switch (dTypetag) {
                case 0: { // 检索错误
                    searchError = SearchResolver.getInstance().getSearchResultError();
                    bReturn = true;
                }
                break;
                case 13: { // suggestion
                    // The isStartSearch flag from the last searchSuggestion call picks the side; a
                    // failed parse sets that side back to null instead of keeping a half-filled
                    // SugResult.
                    if (isStartSearch) {
                        startSuggestion = new SugResult();
                        bReturn = ResultHelper.parseStringToSuggestionResult(sJson,
                                startSuggestion);

                        if (!bReturn) {
                            startSuggestion = null;
                        }
                    } else {
                        endSuggestion = new SugResult();
                        bReturn = ResultHelper.parseStringToSuggestionResult(sJson,
                                endSuggestion);

                        if (!bReturn) {
                            endSuggestion = null;
                        }
                    }
                }
                break;
                case 3: { // 候选地址列表
                    // For this type sJson is used as the key into ResultCache, and the cached
                    // entity is cast to AddrListResult.
                    ResultCache.Item item = ResultCache.getInstance().get(sJson);

                    if (item == null) {
                        addrListResult = null;
                    } else {
                        addrListResult = (AddrListResult) item.entity;

                        // Only non-empty keywords and nonzero city codes overwrite the param, so a
                        // result with mStCityCode 0 keeps the existing mStartCityId.
                        if(fillParam){
                            if (!TextUtils.isEmpty(addrListResult.mStKeyword)) {
                                mRouteSearchParam.mStartNode.type = 2;
                                mRouteSearchParam.mStartNode.keyword = addrListResult.mStKeyword;
                            }
                            if (!TextUtils.isEmpty(addrListResult.mEnKeyWord)) {
                                mRouteSearchParam.mEndNode.type = 2;
                                mRouteSearchParam.mEndNode.keyword = addrListResult.mEnKeyWord;
                            }
                            if(addrListResult.mStCityCode != 0) {
                                mRouteSearchParam.mStartCityId = addrListResult.mStCityCode;
                            }
                            if(addrListResult.mEnCityCode != 0){
                                mRouteSearchParam.mEndCityId = addrListResult.mEnCityCode;
                            }

                        }
                    }
                }
                break;
                case 2: { // 城市列表
                    cityListResult = new CityListResult();
                    // A failed parse leaves cityListResult null and returns false.
                    bReturn = ResultHelper.parseStringToCityListResult(sJson, cityListResult);

                    if (!bReturn) {
                        cityListResult = null;
                    }
                }
                break;
                case 10: // 公交
                    // Delegates with type 10 fixed, so parseBusResult's checks and param filling
                    // apply here too.
                    bReturn = parseBusResult(sJson, 10, fillParam, mRouteSearchParam);
                    break;
                case 9: // 步行
                    // The walk plan comes from WalkPlanUtils, not from parsing sJson; the body is
                    // stored in walkJson only once a plan exists, and the result is whether
                    // WalkPlanUtils finds the route usable.
                    WalkPlan walkPlan = WalkPlanUtils.queryWalkPlan();
                    if (walkPlan != null) {
                        // The panorama fetch starts before the route is checked, so it also runs
                        // when isRouteAvailable returns false.
                        WalkNaviController.getInstance().fetchWalkPlanPano();
                        walkJson = sJson;
                        bReturn = WalkPlanUtils.isRouteAvailable(walkPlan);

                        if(fillParam){
                            String startName = WalkPlanUtils.getStartName(walkPlan);
                            // As for the bus result, a name sets type 2 and a valid point
                            // afterwards overrides it with type 1; the uid is set on its own when
                            // non-empty.
                            if (!TextUtils.isEmpty(startName)) {
                                mRouteSearchParam.mStartNode.keyword = startName;
                                mRouteSearchParam.mStartNode.type = 2;
                            }
                            String start_uid = WalkPlanUtils.getStartUid(walkPlan);
                            if (!TextUtils.isEmpty(start_uid)) {
                                mRouteSearchParam.mStartNode.uid = start_uid;
                            }
                            Point startPoint = WalkPlanUtils.getStartPoint(walkPlan);
                            if (RouteUtils.isValidPoint(startPoint)) {
                                mRouteSearchParam.mStartNode.pt = startPoint;
                                mRouteSearchParam.mStartNode.type = 1;
                            }
                            String endName = WalkPlanUtils.getEndName(walkPlan);
                            String endUid = WalkPlanUtils.getEndUid(walkPlan);
                            if (!TextUtils.isEmpty(endUid)) {
                                mRouteSearchParam.mEndNode.uid = endUid;
                            }
                            Point endPoint = WalkPlanUtils.getEndPoint(walkPlan);
                            if (!TextUtils.isEmpty(endName)) {
                                mRouteSearchParam.mEndNode.keyword = endName;
                                mRouteSearchParam.mEndNode.type = 2;
                            }
                            if (RouteUtils.isValidPoint(endPoint)) {
                                mRouteSearchParam.mEndNode.pt = endPoint;
                                mRouteSearchParam.mEndNode.type = 1;
                            }
                            // The start city code is copied only when positive; the end city is
                            // taken from the last entry of the end city list, so with three end
                            // cities index 2 is used, and its code is copied without a positive
                            // check.
                            if (walkPlan.hasOption() && walkPlan.getOption().hasStartCity() && walkPlan.getOption().getStartCity().getCode() > 0) {
                                mRouteSearchParam.mStartCityId = walkPlan.getOption().getStartCity().getCode();
                            }
                            if (walkPlan.hasOption() && walkPlan.getOption().getEndCityCount() > 0 &&
                                    walkPlan.getOption().getEndCity(walkPlan.getOption().getEndCityCount() - 1) != null) {
                                mRouteSearchParam.mEndCityId = walkPlan.getOption().getEndCity(
                                        walkPlan.getOption().getEndCityCount() - 1).getCode();
                            }
                        }
                    }
                    break;
                case 18: // 驾车
                    // The car routes also come from RouteResultUtils rather than from sJson; with
                    // no result, carList, carJson and summaryText are left as they were.
                    Cars carResult = RouteResultUtils.getSearchCars();
                    if(carResult != null){
                        // RouteParser turns the result into the list of routes, and summaryText is
                        // rebuilt only when that list has at least two entries.
                        carList = new RouteParser().parse(carResult);
                        carJson = sJson;
                        if (carList != null && carList.size() > 1) {
                            summaryText = RouteResultUtils.buildLabelsJson(carList);
                        }

                        if(fillParam){
                            String startName = RouteResultUtils.getStartName(carResult);
                            if (!TextUtils.isEmpty(startName)) {
                                mRouteSearchParam.mStartNode.keyword = startName;
                                mRouteSearchParam.mStartNode.type = 2;
                            }
                            String start_uid = RouteResultUtils.getStartUid(carResult);
                            if (!TextUtils.isEmpty(start_uid)) {
                                mRouteSearchParam.mStartNode.uid = start_uid;
                            }
                            Point startPoint = RouteResultUtils.getStartPoint(carResult);
                            if (RouteUtils.isValidPoint(startPoint)) {
                                mRouteSearchParam.mStartNode.pt = startPoint;
                                mRouteSearchParam.mStartNode.type = 1;
                            }
                            String endName = RouteResultUtils.getEndName(carResult);
                            if (!TextUtils.isEmpty(endName)) {
                                mRouteSearchParam.mEndNode.keyword = endName;
                                mRouteSearchParam.mEndNode.type = 2;
                            }
                            String endUid = RouteResultUtils.getEndUid(carResult);
                            if (!TextUtils.isEmpty(endUid)) {
                                mRouteSearchParam.mEndNode.uid = endUid;
                            }
                            Point endPoint = RouteResultUtils.getEndPoint(carResult);
                            if (RouteUtils.isValidPoint(endPoint)) {
                                mRouteSearchParam.mEndNode.pt = endPoint;
                                mRouteSearchParam.mEndNode.type = 1;
                            }

                            // City names are copied whenever the option has them, even when empty,
                            // while node names above must be non-empty to be copied.
                            if(carResult.hasOption() && carResult.getOption().hasStartName())
                                mRouteSearchParam.mStartCityName = carResult.getOption().getStartName();
                            if(carResult.hasOption() && carResult.getOption().hasEndName())
                                mRouteSearchParam.mEndCityName = carResult.getOption().getEndName();

                            // mArroidJam is taken from RouteResultUtils.isAvoidJam, not read from
                            // the car result.
                            mRouteSearchParam.mArroidJam = RouteResultUtils.isAvoidJam();
                        }
                    }
                    break;
                case 7: { // 分享链接
                    // A failed parse leaves shareUrlResult null and returns false.
                    shareUrlResult = new ShareUrlResult();
                    bReturn = ResultHelper.parseStringToShareUrlResult(sJson,
                            shareUrlResult);

                    if (!bReturn) {
                        shareUrlResult = null;
                    }

                }
                break;
                default:
                    break;
            }
        }
        return bReturn;
    }

    /**
     * Only type 20 is handled; any other type returns true without reading anything, and a missing
     * decoded object leaves mrtlResult null and returns false.
     */
    public boolean parseMrtlResult(int searchType) {
        boolean bReturn = true;
        switch (searchType) {
            case 20: {
                mrtlResult = (Mrtl) SearchResolver.getInstance().queryMessageLiteResult(20);
                if (mrtlResult == null) {
                    bReturn = false;
                }
            }
            break;
            default:
                break;
        }
        return bReturn;
    }

    /**
     * 交换Suggestion
     */
    public void swapSuggestions() {
        // Swaps references only, so a null on one side moves to the other; isStartSearch is
        // unchanged, so a later suggestion reply still goes to the side of the last request.
        SugResult tmp = startSuggestion;
        startSuggestion = endSuggestion;
        endSuggestion = tmp;
    }

    /**
     * 清空StartSuggestions
     */
    public void clearStartSuggestion() {
        startSuggestion = null;
    }

    /**
     * 清空EndSuggestions
     */
    public void clearEndSuggestion() {
        endSuggestion = null;
    }

}
