package com.baidu.baidumaps.poi.search;

import android.content.DialogInterface;
import android.os.Handler;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.poi.dispatch.LauncherDispatcher;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SearchLauncher;
import com.baidu.entity.pb.SpecialResult;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.search.SugResult;
import com.baidu.platform.comapi.search.convert.ResultCache;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the search result listeners: the search model reports a result key, and the result of
 * that key is read from SearchResolver and handed to the matching callback. Subclasses override the
 * callbacks they need; the others do nothing, but a poi list, a launcher's page or an error ends the
 * search's progress dialog, and an error shows its text.
 */
public class PoiSearchObserver implements Observer {

    /**
     * The server's result type of the last poi list, as the detail pages expect it in "SearchType".
     */
    public int searchResultType;

    private PoiResult poiResult;

    /**
     * For a progress dialog: cancelling it cancels the running search.
     */
    public final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper());
        }
    };

    /**
     * Starts listening for results.
     */
    public void start() {
        registerModel();
    }

    public void stop() {
        unregisterModel();
    }

    /**
     * The last poi list received.
     */
    public PoiResult getPoiResult() {
        return poiResult;
    }

    public void registerModel() {
        SearchResolver.getInstance().regSearchModel(this);
    }

    public void unregisterModel() {
        SearchResolver.getInstance().unRegSearchModel(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (!(observable instanceof SearchModel) || !(data instanceof Integer)) {
            return;
        }
        int key = (Integer) data;
        SearchResolver resolver = SearchResolver.getInstance();
        switch (key) {
            case ResultKey.Error:
                onSearchError(resolver.getSearchResultError());
                break;
            case ResultKey.PoiList:
                ResultCache.Item item = resolver.querySearchResultCache(key);
                if (item != null) {
                    searchResultType = item.resultType;
                }
                poiResult = (PoiResult) resolver.queryMessageLiteResult(key);
                onPoiResult(poiResult);
                break;
            case ResultKey.CityList:
                onCityListResult((CityListResult) resolver.querySearchResult(key, 1));
                break;
            case ResultKey.AddrList:
                onTypedStringResult((String) resolver.querySearchResult(key, 0), key);
                break;
            case ResultKey.SpecialQuery:
                onSpecialResult((SpecialResult) resolver.queryMessageLiteResult(key));
                break;
            case ResultKey.CityInfo:
                onCityInfoResult((CityInfo) resolver.querySearchResult(key, 1));
                break;
            case ResultKey.ShareUrl:
                onShareUrlResult((ShareUrlResult) resolver.querySearchResult(key, 1));
                break;
            case ResultKey.FootRoute:
                onTypedTextResult((String) resolver.querySearchResult(key, 0), key);
                break;
            case ResultKey.BusRoute:
            case ResultKey.BusCrossCityRoute:
                onTypedUrlResult((String) resolver.querySearchResult(key, 0), key);
                break;
            case ResultKey.MCarRoute:
                onUrlResult((String) resolver.querySearchResult(key, 0));
                break;
            case ResultKey.Suggestion:
                onSugResult((SugResult) resolver.querySearchResult(key, 1));
                break;
            case ResultKey.ClientInvoke:
                onSearchLauncherResult((SearchLauncher) resolver.queryMessageLiteResult(key));
                break;
            default:
                break;
        }
    }

    /**
     * The search failed: its progress dialog closes and the error's text shows.
     */
    public void onSearchError(int error) {
        MProgressDialog.dismiss();
        MToast.show(BaiduMapApplication.getInstance(), SearchResolver.getInstance().getSearchErrorInfo(error));
    }

    /**
     * The poi list came: the search's progress dialog closes.
     */
    public void onPoiResult(PoiResult result) {
        MProgressDialog.dismiss();
    }

    public void onCityListResult(CityListResult result) {
    }

    public void onSpecialResult(SpecialResult result) {
    }

    public void onCityInfoResult(CityInfo result) {
    }

    public void onShareUrlResult(ShareUrlResult result) {
    }

    public void onSugResult(SugResult result) {
    }

    /**
     * A launcher word's page came: the search's progress dialog closes.
     */
    public void onSearchLauncherResult(SearchLauncher result) {
        MProgressDialog.dismiss();
    }

    /**
     * A result given as text with no type of its own.
     */
    public void onTextResult(String result) {
    }

    /**
     * A car route result, as its cache key.
     */
    public void onUrlResult(String result) {
    }

    /**
     * A walking route result of the given result key.
     */
    public void onTypedTextResult(String result, int searchType) {
    }

    /**
     * A bus route result of the given result key.
     */
    public void onTypedUrlResult(String result, int searchType) {
    }

    /**
     * A list of candidate addresses of the given result key.
     */
    public void onTypedStringResult(String result, int searchType) {
    }

    /**
     * Turns a launcher result into page requests on the handler, by LauncherDispatcher: a jump to
     * taxi (112), hot movies (120), subway (121), recommendations (122) or take-out (124) by its
     * "cf_" tag, or a web page (123, the url in obj).
     */
    protected void dispatchLaunch(SearchLauncher launcher, Handler handler) {
        new LauncherDispatcher().dispatch(launcher, handler);
    }
}
