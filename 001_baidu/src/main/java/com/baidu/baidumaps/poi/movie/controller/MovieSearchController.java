/*
 * Drives the hot-movie screens: it fetches a city's movie list, relays model and search
 * notifications to its own observers, and opens POI list, POI detail or movie detail pages.
 * loadMovies does a blocking HTTP GET through JsonParserHttpApi, keeps the list and banner, and
 * posts MESSAGE_MOVIES_LOADED to the handler from setHandler on success or failure. register
 * subscribes to MovieDataModel and the search resolver, and update routes their callbacks. Search
 * notifications set searchMode, which showSearchResult later uses to choose an error toast, the
 * list page or the detail page.
 */
package com.baidu.baidumaps.poi.movie.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.movie.model.MovieBanner;
import com.baidu.baidumaps.poi.movie.model.MovieItem;
import com.baidu.baidumaps.poi.movie.model.MovieList;
import com.baidu.baidumaps.poi.movie.page.HotMovieDetailPage;
import com.baidu.baidumaps.poi.movie.page.HotMoviePage;
import com.baidu.baidumaps.poi.movie.parser.MovieListParser;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.commonlib.httpapi.AbstractHttpApi;
import com.baidu.mapframework.commonlib.jsonparser.JsonParserHttpApi;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.ResultCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MovieSearchController extends Observable implements Observer {
    /**
     * searchMode value meaning a POI result is cached; 0 shows the resolver's error and any other
     * value a plain toast.
     */
    public static final int MOVIE_RESULT = 1;
    /**
     * Message what posted to the handler after every loadMovies attempt.
     */
    public static final int MESSAGE_MOVIES_LOADED = 113;
    public MovieDataModel dataModel;
    /**
     * Set only by update from a search model; it must be set before showSearchResult or
     * jumpToPoiList, since both read it.
     */
    public Integer searchMode;
    /**
     * Passed as SearchFrom in the POI list page bundle.
     */
    public String searchFrom = "search";
    private DefaultHttpClient httpClient = null;
    private JsonParserHttpApi jsonApi;
    private Context context = null;
    private String searchKey;
    /**
     * Keyword from the last searchNearby, reused as SearchKey by both the list and detail pages.
     */
    private String nearbySearchKey;
    private ArrayList<MovieItem> movieList;
    private MovieBanner extraInfo;
    private MovieList movieResult;
    /**
     * Target for MESSAGE_MOVIES_LOADED; setHandler must be called before loading, since
     * sendToTarget posts to this handler.
     */
    private Handler handler;

    /**
     * A null context throws IllegalArgumentException, though dataModel has already been created by
     * then.
     */
    public MovieSearchController(Context context) {
        this.context = context;
        dataModel = new MovieDataModel();

        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        httpClient = AbstractHttpApi.createHttpClient(context);
        jsonApi = new JsonParserHttpApi(httpClient, "1");
    }

    /**
     * wherefrom picks the da_src value: NearbyPage gives hotNbMenu.wmovie, movie_shortcut gives
     * desktopBt.wmovie, and anything else or no args leaves it null. The request runs on the
     * calling thread, so UI code should go through loadMoviesAsync.
     */
    public MovieList loadMovies(int cityID, Bundle args) {
        MovieList mResult;
        if (jsonApi == null) {
            return null;
        }

        String wherefrom = null;
        String extraUrlValue = null;
        if (args != null) {
            wherefrom = args.getString("wherefrom");
        }

        if (wherefrom != null) {
            if (MovieDataModel.NEARBY_PAGE.equals(wherefrom)) {
                extraUrlValue = MovieDataModel.NEARBY_PAGE_URL_VALUE;
            } else if (MovieDataModel.SHORT_CUT.equals(wherefrom)) {
                extraUrlValue = MovieDataModel.SHORT_CUT_URL_VALUE;
            }
        }

        HttpGet httppost = jsonApi.createHttpGet(dataModel
                .getUrl(cityID, extraUrlValue));
        // Any exception, including a null parse result failing at getMovies, clears the result and
        // movie list but keeps the previous banner. The loaded message is sent either way, so the
        // handler must check getMovieList for null.
        try {
            mResult = (MovieList) jsonApi.doHttpRequest(httppost, new MovieListParser(), "UTF-8");
            movieList = mResult.getMovies();
            extraInfo = mResult.banner;
            Message.obtain(handler, MESSAGE_MOVIES_LOADED).sendToTarget();
        } catch (Exception e) {
            mResult = null;
            movieList = null;
            Message.obtain(handler, MESSAGE_MOVIES_LOADED).sendToTarget();
        }
        return mResult;
    }

    /**
     * Dispatches on searchMode. For a POI result it reads cache slot 1 and toasts when nothing is
     * there. SearchUtil.shouldJump2List then chooses between the list page and the detail page for
     * the first POI.
     */
    public void showSearchResult() {
        switch (searchMode) {
            case 0:
                showSearchError(SearchResolver.getInstance().getSearchResultError());
                break;
            case MOVIE_RESULT: {
                ResultCache.Item item = SearchResolver.getInstance()
                        .querySearchResultCache(1);
                int resultType = item.resultType;

                PoiResult poiResult = (PoiResult) item.messageLite;

                if (poiResult == null) {
                    MToast.show(context, "未搜索到结果");
                    return;
                }
                if (SearchUtil.shouldJump2List(poiResult)) {
                    jumpToPoiList();
                } else {
                    showPoiDetail(poiResult, resultType);
                }
                break;
            }
            default:
                MToast.show(context, "未搜索到结果");
                break;
        }
    }

    /**
     * The observable's type chooses the route; a search model's data is cast to Integer, and the
     * data model's argument is ignored because the result is re-read from the model.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof SearchModel) {
            searchMode = (Integer) data;
            notifySearchMode();
        } else if (observable instanceof MovieDataModel) {
            refreshFromModel();
        }
    }

    /**
     * Fields change only when the model holds a MovieList. Observers are notified with no argument
     * in every case, which tells them apart from the "searchmode" notification.
     */
    public void refreshFromModel() {
        Object result = dataModel.getMovieResult();
        if (result instanceof MovieList) {
            movieResult = (MovieList) result;
            movieList = movieResult.getMovies();
            extraInfo = movieResult.banner;
        }
        setChanged();
        notifyObservers();
    }

    public void notifySearchMode() {
        setChanged();
        notifyObservers("searchmode");
    }

    /**
     * Each call starts its own thread; overlapping calls write the same fields and post separate
     * loaded messages.
     */
    public void loadMoviesAsync(final int cityID, final Bundle args) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadMovies(cityID, args);
            }
        }).start();
    }

    /**
     * Pairs with unregister; both links must be in place for update to receive data-model and
     * search callbacks.
     */
    public void register() {
        dataModel.addObserver(this);
        SearchResolver.getInstance().regSearchModel(this);
    }

    public void unregister() {
        dataModel.deleteObserver(this);
        SearchResolver.getInstance().unRegSearchModel(this);
        dataModel.clear();
    }

    public ArrayList<MovieItem> getMovieList() {
        return movieList;
    }

    public MovieBanner getExtraInfo() {
        return extraInfo;
    }

    /**
     * The search box is the current location ±5000 on each axis, with coordinates truncated to
     * int. For example, (12950000, 4830000) gives corners (12945000, 4825000) and (12955000,
     * 4835000). The result arrives later through update as a searchMode.
     */
    public void searchNearby(String key) {
        nearbySearchKey = key;

        MapBound mLocBound = new MapBound();
        int nArea = 5000;
        int mlocX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
        int mlocY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        mLocBound.leftBottomPt = new Point(mlocX - nArea, mlocY - nArea);
        mLocBound.rightTopPt = new Point(mlocX + nArea, mlocY + nArea);

        final Map<String, Object> extParams = new HashMap<>();
        extParams.put("bt",MovieDataModel.EXT_PARAM_NMAINVIEW_NEAR_GROUP_CLICK);
        extParams.put("da_src",MovieDataModel.EXT_PARAM_HOTMOVIE_MOVIECLK);

        // Stays (0, 0) when the location is invalid, although the bound above reads the location
        // without that check.
        Point loc = new Point(0, 0);
        if (LocationManager.getInstance().isLocationValid()) {
            loc.x = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            loc.y = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }
        SearchManager.getInstance().areaSearch(
                new AreaSearchWrapper(key, mLocBound, loc, extParams));
    }

    /**
     * Fetches the stored result for the current searchMode and does nothing when it is null. The
     * bundle carries the place data type as placename, map-centred bounds, and the current
     * location as both centre and Loc, with radius 5000.
     */
    public void jumpToPoiList() {
        PoiResult result = (PoiResult) SearchResolver.getInstance()
                .queryMessageLiteResult(searchMode);
        if (result != null) {
            Bundle bundle = new Bundle();

            String uType = null;
            if (result != null && result.getPlaceInfo() != null) {
                uType = result.getPlaceInfo().getDDataType();
            }
            bundle.putString("placename", uType);
            bundle.putBoolean("isNearbySearch", true);
            bundle.putInt("PageIndex", 0);
            bundle.putInt("ResultKey", 1);

            bundle.putString("SearchFrom", searchFrom);
            bundle.putString("SearchKey", nearbySearchKey);
            MapInfo mapInfo = MapInfoProvider.getMapInfo();
            MapStatus ms;
            int nArea = 5000;
            ms = mapInfo.getMapStatus();
            if (ms != null) {
                // Bounds are the map centre ±nArea: centre (100000, 200000) gives left-bottom
                // (95000, 195000) and right-top (105000, 205000). Skipped entirely when there is
                // no map status.
                bundle.putInt("LeftBottomPtX", (int) ms.centerPtX - nArea);
                bundle.putInt("LeftBottomPtY", (int) ms.centerPtY - nArea);
                bundle.putInt("RightTopPtX", (int) ms.centerPtX + nArea);
                bundle.putInt("RightTopPtY", (int) ms.centerPtY + nArea);
                bundle.putInt("MapLevel", (int) ms.level);
            }
            bundle.putString("NearByName", "附近搜索");
            bundle.putInt("CenterPtX", (int) LocationManager.getInstance().getCurLocation(null).longitude);
            bundle.putInt("CenterPtY", (int) LocationManager.getInstance().getCurLocation(null).latitude);
            bundle.putInt("SearchRadius", nArea);
            bundle.putInt("LocX", (int) LocationManager.getInstance().getCurLocation(null).longitude);
            bundle.putInt("LocY", (int) LocationManager.getInstance().getCurLocation(null).latitude);

            // Records the start time under PoiListPG just before the navigation it measures.
            PerformanceMonitor.getInstance().addStartTime("PoiListPG", System.currentTimeMillis());
            // The page stack is reset before navigating so the new page is pushed onto the rebuilt
            // stack.
            resetStack();
            TaskManagerFactory.getTaskManager().navigateTo(context, PoiListPage.class.getName(), bundle);
        }
    }

    /**
     * Rewrites the task manager's stack status to a record naming MapsActivity and HotMoviePage.
     */
    public void resetStack() {
        HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(), HotMoviePage.class.getName());
        TaskManagerFactory.getTaskManager().resetStackStatus(record);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Always opens the first POI, so the result needs at least one content entry. ispoilist is
     * true only for more than one entry, e.g. 3 entries give true and 1 gives false. LocX and LocY
     * fall back to 0 when the location is invalid, while CenterPtX and CenterPtY read it
     * regardless.
     */
    public void showPoiDetail(PoiResult poiResult, int resultType) {
        PoiResult.Contents poiContent = poiResult.getContents(0);
        int size = poiResult.getContentsCount();
        Bundle bundle = new Bundle();
        bundle.putInt("poiindex", 0);
        if (size > 1) {
            bundle.putBoolean("ispoilist", true);
        } else {
            bundle.putBoolean("ispoilist", false);
        }
        if (poiContent.getExt() != null) {
            bundle.putString("placename", poiContent.getExt().getSrcName());
        }
        bundle.putString("SearchKey", nearbySearchKey);
        bundle.putInt("CenterPtX", (int) LocationManager.getInstance().getCurLocation(null).longitude);
        bundle.putInt("CenterPtY", (int) LocationManager.getInstance().getCurLocation(null).latitude);
        bundle.putInt("SearchRadius", 0);

        int mlocX = 0;
        int mlocY = 0;
        if (LocationManager.getInstance().isLocationValid()) {
            mlocX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            mlocY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }
        bundle.putInt("LocX", mlocX);
        bundle.putInt("LocY", mlocY);

        bundle.putInt("SearchType", resultType);
        if (poiResult.getOption() != null) {
            bundle.putString("strategy",
                    Integer.toString(poiResult.getOption().getRpStrategy()));
            bundle.putString("qid", poiResult.getOption().getQid());
        }
        bundle.putInt("CityId", poiResult.getCurrentCity().getCode());
        bundle.putString("poi_name", poiContent.getName());
        // The POI's geo field is turned into an x/y point by PBConvertUtil before being stored as
        // poiX and poiY.
        Point mGeoPoi = PBConvertUtil.decryptPoint(poiContent.getGeo());
        bundle.putInt("poiX", mGeoPoi.x);
        bundle.putInt("poiY", mGeoPoi.y);
        bundle.putBoolean("isNearbySearch", true);
        bundle.putBoolean("fromsearch", true);
        // AccFlag is stored as 1 or 0 from SearchUtil.checkAccFlag.
        if (SearchUtil.checkAccFlag(poiResult)) {
            bundle.putInt("AccFlag", 1);
        } else {
            bundle.putInt("AccFlag", 0);
        }
        // Rating, price, image and comment count are added only for poiType 0 entries that carry
        // detail info.
        if (poiContent.getExt() != null && poiContent.getExt().getDetailInfo() != null
                && poiContent.getPoiType() == 0) {
            bundle.putString("placerate", poiContent.getExt().getDetailInfo().getOverallRating());
            bundle.putString("price", poiContent.getExt().getDetailInfo().getPrice());
            bundle.putString("ImageUrl", poiContent.getExt().getDetailInfo().getImage());
            // A non-numeric count such as "" throws and is swallowed, leaving CommentNum out of
            // the bundle, while "12" stores 12.
            try {
                bundle.putInt("CommentNum", Integer.valueOf(poiContent.getExt().getDetailInfo().getCommentNum()));
            } catch (Exception e) {

            }
        }
        resetStack();
        TaskManagerFactory.getTaskManager().navigateTo(context, PoiDetailMapPage.class.getName(), bundle);
    }

    /**
     * Passes the caller's bundle through unchanged to the movie detail page.
     */
    public void showMovieDetail(Bundle args) {
        TaskManagerFactory.getTaskManager().navigateTo(context, HotMovieDetailPage.class.getName(), args);
    }

    /**
     * The toast text is looked up from the resolver for the given error code.
     */
    public void showSearchError(int errorcode) {
        MToast.show(context,SearchResolver.getInstance().getSearchErrorInfo(errorcode));

    }
}
