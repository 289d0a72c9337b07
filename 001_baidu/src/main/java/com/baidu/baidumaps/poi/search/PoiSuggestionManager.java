/*
 * Receives search callbacks as a PoiSearchObserver. Each callback stores its result in a public
 * field and posts a message with its own code to the registered Handler, so the UI reads the field
 * after the message arrives. Launcher results go to dispatchLaunch instead. The class also builds
 * suggestion rows as maps with type, title and address keys. searchSuggestions turns history keys
 * from the PoiSearchHistory model into rows and caches the keys in suggestions. buildSuggestions
 * merges those cached keys with the latest SugResult into resultItems and skips server entries
 * that repeat an existing title. setHandler has to be called before results arrive, because the
 * callbacks post to the handler without a null check.
 */
package com.baidu.baidumaps.poi.search;

import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SearchLauncher;
import com.baidu.entity.pb.SpecialResult;
import com.baidu.baidumaps.poi.model.PoiSearchHistory;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.controller.SuggestionSearchWrapper;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavHistoryInfo;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.search.SugResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PoiSuggestionManager extends PoiSearchObserver {
    
    /**
     * buildSuggestions clears, refills and returns this same list object, so a caller's reference
     * changes on the next build.
     */
    public List<HashMap<String, Object>> resultItems = null;
    
    /**
     * Latest server suggestion result; it is read only by buildSuggestions.
     */
    private SugResult sugResult;
    public CityInfo cityInfo;
    public PoiResult poiResult;
    /**
     * History keys cached by searchSuggestions and read by appendLocalHistory; each search
     * replaces the list with the one from the model.
     */
    public List<String> suggestions;
    public CityListResult cityListResult;
    public SpecialResult specialResult;
    public String searchText;
    public String searchTitle;
    public String routeText;
    public SearchLauncher launcher;
    
    /**
     * Target of every callback message; it is set through setHandler and nulled by release.
     */
    public Handler handler;
    
    private PoiSearchHistory model = null;
    
    public PoiSuggestionManager() {
        resultItems = Collections
                .synchronizedList(new ArrayList<HashMap<String, Object>>());
    }
    
    public void setModel(PoiSearchHistory model) {
        this.model = model;
    }
    
    /**
     * Empties the cached keys and, when the history store exists, removes all of its POI history
     * entries.
     */
    public void clearHistory() {
        if (suggestions != null) {
            suggestions.clear();
        }
        if (FavoriteHistory.getSearchHistoryInstance() != null) {
            FavoriteHistory.getSearchHistoryInstance().clearAllPoiHis();
        }
    }
    
    @Override
    public void onSpecialResult(SpecialResult result) {
        super.onSpecialResult(result);
        specialResult = result;
        Message.obtain(handler, 106)
                .sendToTarget();
    }
    
    @Override
    public void onTypedStringResult(String result, int searchType) {
        super.onTypedStringResult(result, searchType);
        // The search type goes in arg1 and the string in obj, unlike the other typed callbacks,
        // which store the string in a field.
        Message msg = Message.obtain(handler,
                110);
        msg.arg1 = searchType;
        msg.obj = result;
        handler.sendMessage(msg);
    }
    
    @Override
    public void onSearchError(int error) {
        // The error code travels in arg1; no result field is updated for errors.
        Message msg = Message.obtain(handler, 109);
        msg.arg1 = error;
        handler.sendMessage(msg);
    }
    
    @Override
    public void onCityInfoResult(CityInfo result) {
        super.onCityInfoResult(result);
        cityInfo = result;
        Message.obtain(handler, 107)
                .sendToTarget();
    }
    
    @Override
    public void onTypedUrlResult(String result, int searchType) {
        super.onTypedUrlResult(result, searchType);
        routeText = result;
        Message msg = Message.obtain(handler,
                105);
        msg.arg1 = searchType;
        handler.sendMessage(msg);
    }
    
    @Override
    public void onTextResult(String result) {
        super.onTextResult(result);
        searchTitle = result;
        Message.obtain(handler, 103)
                .sendToTarget();
    }
    
    @Override
    public void onUrlResult(String result) {
        super.onTextResult(result);
        searchTitle = result;
        Message.obtain(handler, 114).sendToTarget();
    }
    
    @Override
    public void onCityListResult(CityListResult result) {
        super.onCityListResult(result);
        cityListResult = result;
        Message.obtain(handler, 102)
                .sendToTarget();
    }
    
    @Override
    public void onTypedTextResult(String result, int searchType) {
        super.onTypedTextResult(result, searchType);
        searchText = result;
        Message msg = Message.obtain(handler,
                104);
        msg.arg1 = searchType;
        handler.sendMessage(msg);
    }
    

    @Override
    public void onSearchLauncherResult(SearchLauncher result) {
        super.onSearchLauncherResult(result);
        launcher = result;
        // No message code is posted here; the stored launcher and the same handler go to
        // dispatchLaunch.
        dispatchLaunch(launcher, handler);
   }
    
    @Override
    public void onPoiResult(PoiResult result) {
        super.onPoiResult(result);
        poiResult = result;
        Message.obtain(handler, 101).sendToTarget();
    }
    
    @Override
    public void onSugResult(SugResult result) {
        super.onSugResult(result);
        sugResult = result;
        Message.obtain(handler, 100).sendToTarget();
    }
    
    /**
     * Once both lists are nulled, buildSuggestions returns null until resultItems is assigned
     * again.
     */
    public void clearAll() {
        if (suggestions != null) {
            suggestions.clear();
            suggestions = null;
        }
        if (resultItems != null) {
            resultItems.clear();
            resultItems = null;
        }
    }
    
    /**
     * Stops observing through unregisterModel and drops the handler reference.
     */
    public void release() {
        unregisterModel();
        handler = null;
    }
    
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
    
    public void saveSearchHistory(String poiName) {
        FavHistoryInfo fh = new FavHistoryInfo();
        
        // The timestamp is milliseconds stored as a string; action type 3 matches the type
        // argument passed to addSearchHisInfo below.
        fh.addTimesec = String.valueOf(System.currentTimeMillis());
        fh.bIsSync = false;
        fh.nActionType = 3;
        fh.nID = 0;
        fh.nVersion = 0;
        fh.strHisValue = poiName;
        // Only the key passed to the store is cut to 31 characters, while strHisValue keeps the
        // full name. A 40-character name is stored under its first 31 characters.
        if (poiName != null && poiName.length() > 31) {
            poiName = poiName.substring(0, 31);
        }
        if (FavoriteHistory.getSearchHistoryInstance() != null) {
            FavoriteHistory.getSearchHistoryInstance().addSearchHisInfo(
                    poiName, fh, 3);
        }
        
    }
    
    public boolean requestSuggestion(String keyword, int typeId, int cityID,
            MapBound boundBox, int level, Point point) {
        
        // The trimmed keyword must be 1 to 99 characters long, otherwise false is returned without
        // a request; a null keyword throws.
        String trim_keyword = keyword.trim();
        if (trim_keyword.length() == 0 || trim_keyword.length() > 99)
            return false;
        
        // Returns true when the search manager gives a non-zero value for the request.
        return SearchManager.getInstance()
                .suggestionSearch(
                        new SuggestionSearchWrapper(trim_keyword, typeId,
                                cityID, boundBox, level, point)) != 0;
    }
    
    /**
     * 根据对象构造搜索建议,若已经存在某一条则不显示
     */
    public List<HashMap<String, Object>> buildSuggestions(String keyword) {
        
        if (sugResult == null)
            return null;
        
        String keyword_tmp = keyword.trim();
        // Returns null when no server result exists yet, the trimmed keyword is empty, or the
        // result has no city ids. The city-id array length sets how many server entries are read.
        if (keyword_tmp.length() == 0 || sugResult.getCityid() == null
                || sugResult.getCityid().length == 0) {
            return null;
        }
        HashMap<String, Object> item;
        
        try {
            resultItems.clear();
            
            // History rows go in first, so server rows are checked against them and appear below
            // them.
            appendLocalHistory(keyword);
            
            boolean bExisted = false;
            for (int k = 0; k < sugResult.getCityid().length; k++) {
                
                String address = sugResult.getSubtitle(k);
                bExisted = false;
                //遍历全部数据
                if (resultItems != null && resultItems.size() > 0) {
                    // Each server entry is compared with every row present, including server rows
                    // added earlier in this loop, so repeats within the server result are dropped
                    // too.
                    for (int m = 0; m < resultItems.size(); m++) {
                        
                        if (resultItems.size() < m - 1)
                            break;
                        
                        String oldTitle = (String) resultItems.get(m).get(
                                "title");
                        oldTitle = Html.fromHtml(oldTitle).toString();
                        String currTitle = Html.fromHtml(
                                sugResult.getPoiname(k) + " " + address)
                                .toString();
                        
                        //需要判断被<font color>修饰过的标签,去掉标签判断结果
                        if (address.length() == 0
                                && sugResult.getPoiname(k).equals(oldTitle)
                                || address.length() > 0
                                && currTitle.equals(oldTitle)) {
                            // With an empty subtitle only the POI name is compared; otherwise
                            // name, a space and subtitle must match. Name "Cafe" with subtitle
                            // "Main St" matches a row titled "Cafe Main St".
                            bExisted = true;
                            break;
                        }
                    }
                }
                
                if (!bExisted) {
                    item = new HashMap<String, Object>();
                    item.put("type", "1");
                    // Server rows keep the raw name as title and the subtitle as address, and type
                    // "1" marks them apart from history rows of type "0".
                    item.put("title", sugResult.getPoiname(k));
                    item.put("address", sugResult.getSubtitle(k));
                    if (resultItems != null)
                        resultItems.add(item);
                }
            }
            
        } catch (Exception e) {}
        
        // Exceptions during the build are swallowed, so the returned list may hold only the rows
        // added before the failure.
        return resultItems;
    }
    
    /**
     * Wraps only a leading match of keyword in the gray font tag; an empty keyword wraps the whole
     * item. With item "coffee shop", keyword "cof" gives <font color="#333333">cof</font>fee shop,
     * while keyword "shop" leaves the item unchanged.
     */
    public String highlightKeyword(String item, String keyword) {
        
        StringBuilder str = new StringBuilder(item);
        if (keyword.length() == 0) {
            str.append("</font>");
            str.insert(0, "<font color=\"#333333\">");//添加高亮的标签
                                                      
            return str.toString();
        }
        
        int keyword_index = str.indexOf(keyword);
        if (keyword_index == 0) {
            //关键字出现在开始位置才能添加标签
            if (str.length() == keyword.length()) {
                str.append("</font>");
            } else {
                str.insert(keyword.length(), "</font>");
            }
            str.insert(0, "<font color=\"#333333\">");
        }
        return str.toString();
    }
    
    public void appendLocalHistory(String keyword) {
        
        // Adds one type "0" row per cached key, with a highlighted title and an empty address;
        // nothing is added when suggestions is null.
        if (suggestions != null) {
            for (int k = 0; k < suggestions.size(); k++) {
                HashMap<String, Object> items = new HashMap<String, Object>();
                items.put("type", "0");
                items.put("title", highlightKeyword(suggestions.get(k), keyword));
                items.put("address", "");
                resultItems.add(items);
            }
        }
    }
    
    /**
     * Builds a new list, separate from the resultItems field, from the keys the model returns for
     * keyword and maxlimit.
     */
    public List<HashMap<String, Object>> searchSuggestions(String keyword,
            int maxlimit, boolean isSugSearch) {
        
        HashMap<String, Object> item;
        List<HashMap<String, Object>> resultItems = null;
        try {
            resultItems = new ArrayList<HashMap<String, Object>>();
            
            // Without a model, an empty list is returned.
            if (model != null) {
                if (suggestions == null)
                    suggestions = Collections
                            .synchronizedList(new ArrayList<String>());
                suggestions.clear();
                // The model's list replaces the cached suggestions field, so later
                // buildSuggestions calls reuse these keys.
                suggestions = model.getPoiHistoryKeys(keyword, maxlimit);
                
                resultItems.clear();
                if (suggestions != null && suggestions.size() > 0) {
                    for (int k = 0; k < suggestions.size(); k++) {
                        item = new HashMap<String, Object>();
                        
                        //历史搜索记录
                        item.put("type", "0");
                        if (suggestions != null && suggestions.size() > k) {
                            item.put("title",
                                    highlightKeyword(suggestions.get(k), keyword));
                        }
                        item.put("address", "");
                        
                        if (resultItems != null)
                            resultItems.add(item);
                    }
                    
                    //在搜索框中已经输入新内容时,不显示清除历史记录按钮
                    if (!isSugSearch) {
                        // The type "2" row is appended only when at least one history row exists
                        // and this is not a suggestion search.
                        item = new HashMap<String, Object>();
                        
                        //最下面的清除历史记录选项
                        item.put("type", "2");
                        item.put("title", "清空历史记录");
                        item.put("address", "");
                        if (resultItems != null) {
                            resultItems.add(item);
                        }
                    }
                    
                }
            }
            
        } catch (Exception e) {
            // On any exception the caller gets null rather than a partial list.
            resultItems = null;
        }
        return resultItems;
    }
    
}
