/*
 * Turns engine messages with code 2000 into calls on a search listener: arg1 picks the kind of
 * result, arg2 carries an error code, and the text itself is pulled from the Searcher by that
 * kind. Two listeners are kept apart, one only for kind 4 (current city) and one for every other
 * kind, each set or cleared by its own pair of methods. setSearcher must be called before a
 * successful message arrives, since each success branch reads from mSearcher. Empty results reach
 * the listener as null rather than as an empty string.
 */
package com.baidu.platform.comapi.search;

import android.os.Message;

/**
 * 将搜索消息分发给对应的监听回调。
 * 搜索失败时以相应错误码通知监听者。
 * 
 */
class SearchNotifier {
    /**
     * Receives every kind except 4; while null, messages for those kinds are dropped, errors
     * included.
     */
    private SearchListener mListener = null;

    /**
     * Receives only kind 4, both its error reports and its result.
     */
    private CurrentCityListener mCurentCityListener = null;

    /**
     * Source of result text; eventNotify asks it with the kind number, so it has to hold the
     * result for the message being handled.
     */
    private Searcher mSearcher = null;

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void registSearchListener(SearchListener listener) {
        mListener = listener;
    }

    public void removeSearchListener() {
        mListener = null;
    }

    /**
     * Like registSearchListener, only the latest city listener is kept.
     */
    public void registCurrentCityListener(CurrentCityListener listener) {
        mCurentCityListener = listener;
    }

    public void removeCurrentCityListener() {
        mCurentCityListener = null;
    }

    public void cleanSearcher() {
        mSearcher = null;
    }

    public void setSearcher(Searcher seacher) {
        mSearcher = seacher;
    }

    /**
     * Messages with any other what are ignored. A nonzero arg2 ends handling with an error
     * callback before any result is read; for example arg1 = 20, arg2 = 3 calls
     * onGetErrorNoResult(20, 3) and never touches mSearcher.
     */
    public void eventNotify(Message msg) {
        if (msg.what == 2000) {
            // Kind 4 is routed to the city listener, so its null check and error report differ
            // from those of the other kinds.
            if (msg.arg1 == 4) {
                if (mCurentCityListener == null) {
                    return;
                }
                if (msg.arg2 != 0) {
                    mCurentCityListener.onGetCurrentCityResult(null, msg.arg2);
                    return;
                }
            } else {
                // Error codes for all other kinds, known or not, go to onGetErrorNoResult together
                // with the kind, so the listener can tell which request failed.
                if (mListener == null) {
                    return;
                }
                if (msg.arg2 != 0) {
                    mListener.onGetErrorNoResult(msg.arg1, msg.arg2);
                    return;
                }
            }
            // Only reached with arg2 equal to 0 and the matching listener set; a kind with no case
            // below is silently dropped on success.
            String result;
            switch (msg.arg1) {
                case 4: {
                    String jsonString = mSearcher.getSearchResult(msg.arg1);
                    if (jsonString == null || jsonString.equals("")) {
                        // arg2 is 0 here, so a missing result is reported as error code 0 with
                        // null text.
                        mCurentCityListener.onGetCurrentCityResult(null, msg.arg2);
                    } else {
                        mCurentCityListener.onGetCurrentCityResult(jsonString, msg.arg2);
                    }
                }
                    break;
                // Most cases follow one pattern: fetch by the kind number, then pass null for null
                // or empty text and the text otherwise.
                case 7:
                    result = mSearcher.getSearchResult(7);
                    if (result == null || result.equals("")) {
                        mListener.onGetCityListResult(null);
                    } else {
                        mListener.onGetCityListResult(result);
                    }
                    break;
                case 6:
                    result = mSearcher.getSearchResult(6);
                    if (result == null || result.equals("")) {
                        mListener.onGetPoiDetailResult(null);
                    } else {
                        mListener.onGetPoiDetailResult(result);
                    }
                    break;
                case 2:
                    result = mSearcher.getSearchResult(2);
                    if (result == null || result.equals("")) {
                        mListener.onGetCityInfoResult(null);
                    } else {
                        mListener.onGetCityInfoResult(result);
                    }
                    break;
                case 23:
                    result = mSearcher.getSearchResult(23);
                    if (result == null || result.equals("")) {
                        mListener.onGetAddrListResult(null);
                    } else {
                        mListener.onGetAddrListResult(result);
                    }
                    break;
                case 44:
                    result = mSearcher.getSearchResult(44);
                    if (result == null || result.equals("")) {
                        mListener.onGetAddrResult(null);
                    } else {
                        mListener.onGetAddrResult(result);
                    }
                    break;
                case 20:
                    result = mSearcher.getSearchResult(20);
                    if (result == null || result.equals("")) {
                        mListener.onGetCarRouteResult(null);
                    } else {
                        mListener.onGetCarRouteResult(result);
                    }
                    break;
                case 14: {
                    String jsonString = mSearcher.getSearchResult(msg.arg1);
                    // Unlike the equals("") checks elsewhere, trim() also turns a whitespace-only
                    // result into null; cases 500/508, 33 and 510 test the same way.
                    if (jsonString == null || jsonString.trim().length() <= 0) {
                        mListener.onGetBusRouteResult(null);
                    } else {
                        mListener.onGetBusRouteResult(jsonString);
                    }
                }
                    break;
                case 31:
                    result = mSearcher.getSearchResult(31);
                    if (result == null || result.equals("")) {
                        mListener.onGetFootRouteResult(null);
                    } else {
                        mListener.onGetFootRouteResult(result);
                    }
                    break;
                case 18:
                    result = mSearcher.getSearchResult(18);
                    if (result == null || result.equals("")) {
                        mListener.onGetBusDetailResult(null);
                    } else {
                        mListener.onGetBusDetailResult(result);
                    }
                    break;
                // Both kinds share one callback, and each reads its own stored result because
                // msg.arg1 is passed through.
                case 26:
                case 28:
                    result = mSearcher.getSearchResult(msg.arg1);
                    if (result == null || result.equals("")) {
                        mListener.onGetSpecialQueryResult(null);
                    } else {
                        mListener.onGetSpecialQueryResult(result);
                    }
                    break;
                // Both 11 and 21 read the result stored under 11, so a 21 message delivers
                // whatever is stored for 11.
                case 11:
                case 21:
                    result = mSearcher.getSearchResult(11);
                    if (result == null || result.equals("")) {
                        mListener.onGetPoiResult(null);
                    } else {
                        mListener.onGetPoiResult(result);
                    }
                    break;
                case 506:// Suggestion
                    result = mSearcher.getSearchResult(506);
                    if (result == null || result.equals("")) {
                        mListener.onGetSuggestionResult(null);
                    } else {
                        mListener.onGetSuggestionResult(result);
                    }
                    break;
                // Both kinds go to the share URL callback, each reading its own stored result.
                case 500:
                case 508: {
                    String jsonString = mSearcher.getSearchResult(msg.arg1);
                    if (jsonString == null || jsonString.trim().length() <= 0) {
                        mListener.onGetShareUrlResult(null);
                    } else {
                        mListener.onGetShareUrlResult(jsonString);
                    }
                }
                    break;
                case 33: {
                    String jsonString = mSearcher.getSearchResult(msg.arg1);
                    if (jsonString == null || jsonString.trim().length() <= 0) {
                        mListener.onGetPoiRGCDetailResult(null);
                    } else {
                        mListener.onGetPoiRGCDetailResult(jsonString);
                    }
                }
                    break;
                case 510: {
                    String jsonString = mSearcher.getSearchResult(msg.arg1);
                    if (jsonString == null || jsonString.trim().length() <= 0) {
                        mListener.onGetPoiBKGResult(null);
                    } else {
                        mListener.onGetPoiBKGResult(jsonString);
                    }
                }
                    break;
                case 300:
                    result = mSearcher.getSearchResult(300);
                    if (result == null || result.equals("")) {
                        mListener.onGetClientFuncResult(null);
                    } else {
                        mListener.onGetClientFuncResult(result);
                    }
                    break;
                case 801:
                    result = mSearcher.getSearchResult(801);
                    if (result == null || result.equals("")) {
                        mListener.onGetMCarRouteResult(null);
                    } else {
                        mListener.onGetMCarRouteResult(result);
                    }
                    break;
            }// switch
        }
    }
}
