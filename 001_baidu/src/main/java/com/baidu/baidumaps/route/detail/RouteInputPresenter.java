/*
 * Holds the start and end nodes of a route query while the user edits them, and passes search
 * results from the shared RouteSearchModel on to a UI Handler. The input methods change routeParam
 * directly; an inputTag of 0 means the start node and any other value means the end node.
 * prepareSearch fills in the map context and requests suggestions, and startRouteSearch requests a
 * car route. The constructor registers this object as an observer of the model. update then
 * fetches the JSON for selected operation codes from SearchResolver, parses it and posts a Message
 * with the same code to handler, so setHandler must be called before any result arrives.
 */
package com.baidu.baidumaps.route.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.baidumaps.route.util.RoutePreferences;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.mapframework.app.mvc.View;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.SugResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

public class RouteInputPresenter extends RouteResultBaseController {

    /**
     * Receives one Message per handled result, and its what field equals the operation code.
     */
    public Handler handler;

    /**
     * routeParam is the live query that every setter edits. pendingParam changes only in
     * restoreState and is what buildBackupBundle saves.
     */
    private RouteSearchParam routeParam = null;
    private RouteSearchParam pendingParam = null;
    /**
     * Read from the restored bundle and written back by buildBackupBundle. Nothing else in this
     * class changes it.
     */
    private int crossBusType = 0;

    /**
     * Stops the model's current search and closes the progress dialog when the user cancels that
     * dialog.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            RouteSearchModel.getInstance().cancelSearch();
            MProgressDialog.dismiss();
        }
    };

    public RouteInputPresenter() {
        // ensureParams must run before any setter, because every setter dereferences routeParam.
        // Registering here lets update receive model notifications from the start.
        ensureParams();
        registerObserver();
    }

    /**
     * Both params are copied from the same parcel, so they start out equal. A bundle without
     * "param" leaves both at their defaults and crossBusType at 0.
     */
    public void restoreState(Bundle bundle) {
        if (bundle != null && bundle.containsKey("param")) {
            RouteSearchParam originalParam = (RouteSearchParam) bundle.getParcelable("param");
            pendingParam.copy(originalParam);
            routeParam.copy(originalParam);
            crossBusType = bundle.getInt("selected_cross_bus_type", 0);
        }
    }

    public void selectInputType(int inputTag) {
        if (inputTag == 0) {
            RouteSearchModel.getInstance().clearStartSuggestion();
        } else {
            RouteSearchModel.getInstance().clearEndSuggestion();
        }
    }

    public void cancelSearch() {
        RouteSearchModel.getInstance().cancelSearch();
    }

    /**
     * Falls back to 1 when no preferences instance exists.
     */
    public int getRouteConfigType() {
        int type = 1;
        RoutePreferences routePreferences = RoutePreferences.getInstance();

        if (routePreferences != null) {
            type = routePreferences.getLastVehicleType();
        }

        return type;
    }

    public void setNodeKey(int inputTag, String key) {
        if (inputTag == 0) {
            routeParam.mStartNode.source = key;
        } else {
            routeParam.mEndNode.source = key;
        }
    }

    /**
     * Marks the end node as keyword type 2 and clears its uid, so a POI id from an earlier pick
     * does not travel with the new text. Afterwards "suge" is 0 whatever it held before, and "sle"
     * is gone.
     */
    public void setEndSuggestion(String searchInput) {
        routeParam.mEndNode.type = 2;
        routeParam.mEndNode.keyword = searchInput;
        routeParam.mEndNode.uid = "";

        if (routeParam.sugLog.containsKey("suge")) {
            routeParam.sugLog.remove("suge");
        }
        routeParam.sugLog.put("suge", 0);

        if (routeParam.sugLog.containsKey("sle")) {
            routeParam.sugLog.remove("sle");
        }
    }

    /**
     * Same as setEndSuggestion, but for the start node and the "sugs"/"sls" log keys.
     */
    public void setStartSuggestion(String searchInput) {
        routeParam.mStartNode.type = 2;
        routeParam.mStartNode.keyword = searchInput;
        routeParam.mStartNode.uid = "";

        if (routeParam.sugLog.containsKey("sugs")) {
            routeParam.sugLog.remove("sugs");
        }
        routeParam.sugLog.put("sugs", 0);

        if (routeParam.sugLog.containsKey("sls")) {
            routeParam.sugLog.remove("sls");
        }
    }

    /**
     * Uses type 1 with a point. Coordinates are truncated by the int cast, so a longitude of
     * 12958000.7 becomes 12958000. An invalid location gives (0,0). The city comes from the map
     * center, not from the location.
     */
    public void setStartToMyLocation(Context context) {
        routeParam.mStartNode.type = 1;

        if (LocationManager.getInstance().isLocationValid()) {
            routeParam.mStartNode.pt = new Point((int) LocationManager.getInstance().getCurLocation(null).longitude, (int) LocationManager.getInstance().getCurLocation(null).latitude);
        } else {
            routeParam.mStartNode.pt = new Point(0, 0);
        }

        // isMyLocation compares text against this same localized string.
        routeParam.mStartNode.keyword = context.getString(R.string.nav_text_mylocation);
        routeParam.mStartCityId = RouteUtils.getMapCenterCityId();
    }

    /**
     * Only the statistics log and the node replacement change state here.
     */
    public void selectSuggestion(int position, String searchInput, int sugType, boolean isStart) {
        int count = 0;
        if (FavoriteHistory.getSearchHistoryInstance() != null) {
            ArrayList<String> history = FavoriteHistory.getSearchHistoryInstance().getPoiHisKey(
                    routeParam.mStartNode.keyword, 5);
            if (history != null) {
                count = history.size() + 1;
            }
        }
        String area = "";
        MapBound bound = RouteUtils.getMapBound();
        if (bound != null && bound.leftBottomPt != null && bound.rightTopPt != null) {
            // Builds "x1,y1,x2,y2" from the corners, so left-bottom (100,200) and right-top
            // (300,400) give "100,200,300,400".
            area = "" + bound.leftBottomPt.x + "," + bound.leftBottomPt.y + "," + bound.rightTopPt.x
                    + "," + bound.rightTopPt.y;
        }
        String location = "";
        if (LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
            location = locData.longitude + "," + locData.latitude;
        }
        String cityId = "" + RouteUtils.getMapCenterCityId();

        ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.suggestionlistCell");

        // Creating a new RouteNode2 discards the old node's point, uid and source, leaving only
        // type 2 and the keyword.
        if (isStart) {
            routeParam.mStartNode = new RouteNode2();
            routeParam.mStartNode.type = 2;
            routeParam.mStartNode.keyword = searchInput;
        } else {
            routeParam.mEndNode = new RouteNode2();
            routeParam.mEndNode.type = 2;
            routeParam.mEndNode.keyword = searchInput;
        }
    }

    public RouteSearchParam getSearchParam() {
        return routeParam;
    }

    /**
     * Type 1 maps to suggestion type 2, and any other type maps to 0. Returns whatever
     * searchSuggestion reports.
     */
    public boolean prepareSearch(int type, boolean isheat) {
        if (type == 1) {
            routeParam.mSuggesionType = 2;
        } else {
            routeParam.mSuggesionType = 0;
        }

        routeParam.mMapBound = RouteUtils.getMapBound();
        routeParam.mMapLevel = RouteUtils.getMapLevel();
        // All three city ids are overwritten with the map-center city, replacing ids set earlier
        // by favorites or my-location.
        routeParam.mStartCityId = RouteUtils.getMapCenterCityId();
        routeParam.mEndCityId = RouteUtils.getMapCenterCityId();
        routeParam.mCurrentCityId = RouteUtils.getMapCenterCityId();

        return RouteSearchModel.getInstance().searchSuggestion(routeParam, isheat);
    }

    /**
     * 0 drops the cached start suggestions and any other value drops the end ones, so
     * buildSuggestionList stops showing them.
     */
    public void clearSuggestionResult(int currInputStatus) {
        if (currInputStatus == 0) {
            RouteSearchModel.getInstance().startSuggestion = null;
        } else {
            RouteSearchModel.getInstance().endSuggestion = null;
        }
    }

    /**
     * Mirror of setStartToMyLocation for the end node, with the same truncation and (0,0)
     * fallback.
     */
    public void setEndToMyLocation(Context context) {
        routeParam.mEndNode.type = 1;

        if (LocationManager.getInstance().isLocationValid()) {
            routeParam.mEndNode.pt = new Point((int) LocationManager.getInstance().getCurLocation(null).longitude, (int) LocationManager.getInstance().getCurLocation(null).latitude);
        } else {
            routeParam.mEndNode.pt = new Point(0, 0);
        }

        routeParam.mEndNode.keyword = context.getString(R.string.nav_text_mylocation);
        routeParam.mEndCityId = RouteUtils.getMapCenterCityId();
    }

    /**
     * Both branches store both node names, and only nodeType differs (0 for start, 1 for end). The
     * bundle is attached to the intent passed in, which is also returned.
     */
    public Intent buildFavoriteIntent(Intent intent, boolean isStart) {
        Bundle bundle = new Bundle();
        if (isStart) {
            bundle.putInt("nodeType", 0);
            bundle.putString("nodeStartName", routeParam.mStartNode.keyword);
            bundle.putString("nodeEndName", routeParam.mEndNode.keyword);
        } else {
            bundle.putInt("nodeType", 1);
            bundle.putString("nodeStartName", routeParam.mStartNode.keyword);
            bundle.putString("nodeEndName", routeParam.mEndNode.keyword);
        }

        intent.putExtra("com.baidu.BaiduMap.FAV_SELECT_BUNDLE", bundle);

        return intent;
    }

    /**
     * The point comes from CenterPtX/CenterPtY, defaulting to 0, and the city from CityId,
     * defaulting to mCurrentCityId.
     */
    public void setNodeFromFavorite(boolean isStart, Bundle favoriteResultData) {
        if (isStart) {
            routeParam.mStartNode.type = 1;
            routeParam.mStartNode.pt = new Point(favoriteResultData.getInt("CenterPtX", 0), favoriteResultData.getInt("CenterPtY", 0));
            routeParam.mStartNode.keyword = favoriteResultData.getString("NearByName");
            routeParam.mStartNode.uid = favoriteResultData.getString("uid");
            routeParam.mStartCityId = favoriteResultData.getInt("CityId", routeParam.mCurrentCityId);
            routeParam.mStartNode.source = "Favorite";
        } else {
            routeParam.mEndNode.type = 1;
            routeParam.mEndNode.pt = new Point(favoriteResultData.getInt("CenterPtX", 0), favoriteResultData.getInt("CenterPtY", 0));
            routeParam.mEndNode.keyword = favoriteResultData.getString("NearByName");
            routeParam.mEndNode.uid = favoriteResultData.getString("uid");
            // For the end node the city id goes to both cities, so CityId 131 sets mEndCityId and
            // mStartCityId to 131.
            routeParam.mEndCityId = routeParam.mStartCityId = favoriteResultData.getInt("CityId", routeParam.mCurrentCityId);
            routeParam.mEndNode.source = "Favorite";
        }
    }

    /**
     * The keyword is set to the poiuid argument, and the city comes from the map center rather
     * than from the picked point.
     */
    public void setNodeFromMapSelect(boolean isStart, Intent data, String poiuid) {
        if (isStart) {
            routeParam.mStartNode.type = 1;
            routeParam.mStartNode.pt = new Point(data.getIntExtra("ptx", 0), data.getIntExtra("pty", 0));
            routeParam.mStartNode.keyword = poiuid;
            routeParam.mStartCityId = RouteUtils.getMapCenterCityId();
            routeParam.mStartNode.source = "MapSelect";
        } else {
            routeParam.mEndNode.type = 1;
            routeParam.mEndNode.pt = new Point(data.getIntExtra("ptx", 0), data.getIntExtra("pty", 0));
            routeParam.mEndNode.keyword = poiuid;
            routeParam.mEndCityId = RouteUtils.getMapCenterCityId();
            routeParam.mEndNode.source = "MapSelect";
        }
    }

    public void setNodeKeyword(int inputTag, String keyword) {
        if (inputTag == 0) {
            routeParam.mStartNode.keyword = keyword;
        } else {
            routeParam.mEndNode.keyword = keyword;
        }
    }

    public String getNodeKeyword(int inputTag) {
        return inputTag == 0 ? routeParam.mStartNode.keyword : routeParam.mEndNode.keyword;
    }

    /**
     * Saves pendingParam, which is the restored state and not the live edits, together with
     * crossBusType. restoreState reads "param" and "selected_cross_bus_type" back from it.
     */
    public Bundle buildBackupBundle(int inputTag) {
        Bundle bundle = new Bundle();
        bundle.putInt("input_start_end", inputTag);
        bundle.putParcelable("param", pendingParam);
        bundle.putInt("selected_cross_bus_type", crossBusType);
        if (getFromPage() != null) {
            bundle.putString("from", getFromPage());
        }

        return bundle;
    }

    /**
     * Unlike buildBackupBundle, this saves the live routeParam and leaves out crossBusType.
     */
    public Bundle buildParamBundle(int inputTag) {
        Bundle bundle = new Bundle();
        bundle.putInt("input_start_end", inputTag);
        bundle.putParcelable("param", routeParam);
        if (getFromPage() != null) {
            bundle.putString("from", getFromPage());
        }

        return bundle;
    }

    /**
     * Resets the car strategy to 0. Caller log entries override any sugLog entries with the same
     * keys. The vehicle type is fixed at 1.
     */
    public boolean startRouteSearch(HashMap<String, Object> log) {
        routeParam.mCarStrategy = 0;
        routeParam.sugLog.putAll(log);
        int vehicleType = 1;

        return RouteSearchModel.getInstance().searchCarRoute(routeParam, vehicleType);
    }

    /**
     * Wraps the part of keyword that matches input in a font tag. keyword "Beijing" with input
     * "Bei" gives <font color="#333333">Bei</font>jing. An empty input wraps the whole keyword,
     * input that is not a prefix leaves keyword unchanged, and input must not be null.
     */
    public String highlightKeyword(String keyword, String input) {
        StringBuilder sb = new StringBuilder(keyword);
        if (input.length() == 0) {
            sb.append("</font>");
            sb.insert(0, "<font color=\"#333333\">");
        } else if (sb.indexOf(input) == 0) {
            // When keyword equals input, the closing tag goes at the end, which matches inserting
            // it at that length.
            if (sb.length() == input.length()) {
                sb.append("</font>");
            } else {
                sb.insert(input.length(), "</font>");
            }
            sb.insert(0, "<font color=\"#333333\">");
        }

        return sb.toString();
    }

    /**
     * Builds the list in this order: up to 5 history rows (flag 0), then model suggestions (flag
     * 1) minus those that repeat a history row, then a delete-history row (flag 2), then a
     * my-location row (flag 4) placed at the top. The history lookup uses the node's stored
     * keyword, not searchInput.
     */
    public ArrayList<HashMap<String, Object>> buildSuggestionList(String searchInput, Context context, boolean isStart,
                                                                  boolean gerenal_user) {
        ArrayList<HashMap<String, Object>> mAutolistItem;
        mAutolistItem = new ArrayList<HashMap<String, Object>>();
        ArrayList<String> history = null;
        if (FavoriteHistory.getSearchHistoryInstance() != null) {
            history = FavoriteHistory.getSearchHistoryInstance().getPoiHisKey(
                    isStart ? routeParam.mStartNode.keyword : routeParam.mEndNode.keyword, 5);
            if (history != null) {
                // Caps the list at 5 rows even if the history returns more.
                for (int i = 0; i < history.size() && i < 5; i++) {
                    final String hisItem = history.get(i);

                    String itemTitle = this.highlightKeyword(hisItem, searchInput);
                    String itemText = "";

                    this.addSuggestionItem(mAutolistItem, itemTitle, itemText, -1, null, 0);
                }
            }
        }

        SugResult sugResult;

        if (isStart) {
            sugResult = RouteSearchModel.getInstance().startSuggestion;
        } else {
            sugResult = RouteSearchModel.getInstance().endSuggestion;
        }

        // Suggestions appear only for non-empty input. Otherwise the cached suggestions for that
        // side are cleared in the model.
        if (sugResult != null && searchInput.length() > 0 && sugResult.getPoiname() != null) {
            for (int i = 0; i < sugResult.getPoiname().length; i++) {
                String itemTitle = sugResult.getPoiname(i);
                String itemText = sugResult.getSubtitle(i);

                // Passing history drops any suggestion whose "title subtitle" text equals a
                // history entry.
                this.addSuggestionItem(mAutolistItem, itemTitle, itemText, -1, history, 1);
            }
        } else {
            if (isStart) {
                RouteSearchModel.getInstance().clearStartSuggestion();
            } else {
                RouteSearchModel.getInstance().clearEndSuggestion();
            }
        }

        // With empty input no suggestions are added, so a non-empty list here holds only history
        // rows.
        if (mAutolistItem.size() > 0 && searchInput.length() == 0) {
            String itemTitle = context.getString(R.string.nav_text_delete_history);
            String itemText = "";

            this.addSuggestionItem(mAutolistItem, itemTitle, itemText, -1, null, 2);
        }

        if (!gerenal_user && isStart) {
            String itemTitle = context.getString(R.string.nav_text_mylocation);
            String itemText = "";

            // Position 0 inserts this row ahead of every other row.
            this.addSuggestionItem(mAutolistItem, itemTitle, itemText, 0, null, 4);
        }

        return mAutolistItem;
    }

    /**
     * Adds nothing if list, title or text is null. A row counts as a duplicate when title, a space
     * and text, trimmed, equal a trimmed entry, so title "Park" with text "" matches "Park". Type
     * values other than 0, 1, 2 and 4 add the row without a flag.
     */
    private void addSuggestionItem(ArrayList<HashMap<String, Object>> list, String itemTitle, String ItemText, int position, ArrayList<String> removeContent, int SuggestionType) {
        if (list != null && itemTitle != null && ItemText != null) {
            boolean shouldAdd = true;

            if (removeContent != null && removeContent.size() > 0) {
                for (String entity : removeContent) {
                    String itemLine = itemTitle + " " + ItemText;
                    if ((itemLine.trim()).equals(entity.trim())) {
                        shouldAdd = false;

                        break;
                    }
                }
            }

            if (shouldAdd) {
                HashMap<String, Object> item = new HashMap<String, Object>();

                item.put("ItemTitle", itemTitle);
                item.put("ItemText", ItemText);

                if (SuggestionType == 0) {
                    item.put("flag", "0");//0表示历史记录
                    item.put("history", "history");
                } else if (SuggestionType == 1) {
                    item.put("flag", "1");//1表示搜索词联想
                } else if (SuggestionType == 2) {
                    item.put("flag", "2");//2表示表示清楚记录按钮
                } else if (SuggestionType == 4) {
                    item.put("flag", "4");//4表示我的位置
                }

                // Any position from 0 to size inserts at that index, and a negative position such
                // as -1 appends.
                if (position >= 0 && position <= list.size()) {
                    list.add(position, item);
                } else {
                    list.add(item);
                }
            }
        }
    }

    /**
     * TextUtils.equals accepts null and returns true only for the exact localized my-location
     * string.
     */
    public boolean isMyLocation(Context context, String text) {
        return TextUtils.equals(text, context.getString(R.string.nav_text_mylocation));
    }

    public int getSearchErrorNo() {
        return RouteSearchModel.getInstance().searchError;
    }

    /**
     * Only these six operation codes lead to parsing and a message, and every other notification
     * is ignored.
     */
    private boolean shouldHandleResult(int resultType) {
        switch (resultType) {
            case 0:
            case 3:
            case 9:
            case 10:
            case 13:
            case 18:
                return true;
            default:
                return false;
        }
    }

    /**
     * Parses into routeParam. The progress dialog stays open for operation 13 and closes for the
     * others. A message is sent only when parsing succeeds.
     */
    private void handleSearchResult(String jsonString, int operation) {
        boolean result = RouteSearchModel.getInstance().parseResult(jsonString, operation, true, routeParam);

        if (operation != 13) {
            MProgressDialog.dismiss();
        }

        if (result) {
            sendResultMessage(operation);
        }
    }

    public AddrListResult getAddrListResult() {
        return RouteSearchModel.getInstance().addrListResult;
    }

    public void setStartCityId(int cityId) {
        routeParam.mStartCityId = cityId;
    }

    public void setEndCityId(int cityId) {
        routeParam.mEndCityId = cityId;
    }

    /**
     * Posts each handled code with the same what value. Code 13 goes through sendRetryMessage, and
     * code 0 falls to the default branch.
     */
    private void sendResultMessage(int operation) {
        switch (operation) {
            case 3:
                Message.obtain(handler, 3).sendToTarget();
                break;
            case 9:
                Message.obtain(handler, 9).sendToTarget();
                break;
            case 10:
                Message.obtain(handler, 10).sendToTarget();
                break;
            case 13:
                sendRetryMessage();
                break;
            case 18:
                Message.obtain(handler, 18).sendToTarget();
                break;
            default:
                Message.obtain(handler, 0).sendToTarget();
                break;
        }
    }

    @Override
    public void registerView(View view) {

    }

    @Override
    public void unRegisterView(View view) {

    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be an Integer operation code. Any other type fails the cast, and null fails
        // when it is unboxed in shouldHandleResult.
        Integer operation = (Integer) data;

        if (shouldHandleResult(operation)) {
            SearchResolver resolver = SearchResolver.getInstance();
            // Fetches the stored result for this operation at index 0, and the handling below
            // expects a JSON string.
            String jsonString = (String) resolver.querySearchResult(operation, 0);
            handleSearchResult(jsonString, operation);
        }
    }

    /**
     * Called by the constructor. attachObserver registers in the same way.
     */
    public void registerObserver() {
        RouteSearchModel.getInstance().registerObserver(this);
    }

    @Override
    public void notifyChange(Object o) {

    }

    /**
     * Creates each param only when it is null, so repeated calls keep any existing state.
     */
    private void ensureParams() {
        if (routeParam == null) {
            routeParam = new RouteSearchParam();
        }

        if (pendingParam == null) {
            pendingParam = new RouteSearchParam();
        }
    }

    public RouteSearchParam getRouteParam() {
        return routeParam;
    }

    public void attachObserver() {
        RouteSearchModel.getInstance().registerObserver(this);
    }

    /**
     * Besides unregistering, this clears the model's cached suggestions and address list, so every
     * reader of that shared model then sees null.
     */
    public void detachObserver() {
        RouteSearchModel.getInstance().unregisterObserver(this);
        RouteSearchModel.getInstance().startSuggestion = null;
        RouteSearchModel.getInstance().endSuggestion = null;
        RouteSearchModel.getInstance().addrListResult = null;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Posts code 13 to handler, which must already be set.
     */
    private void sendRetryMessage() {
        Message.obtain(handler, 13).sendToTarget();
    }
}
