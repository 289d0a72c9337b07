/*
 * Bridges a place-detail web page and native map screens: it builds the JavaScript call that hands
 * the page its place data, and it turns the page's scheme strings into native actions. Everything
 * works from the shared stateHolder, which the caller fills before use, and from the activity set
 * through setActivity. handleScheme either acts at once (navigation, statistics) or hands a
 * numbered Message to notifyChange. Searches it starts (nearby, detail by uid, share) finish in
 * update, which routes each SearchModel result type to the matching navigation and then dismisses
 * the progress dialog.
 */
package com.baidu.baidumaps.poi.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.baidumaps.common.util.UploadPicNavigator;
import com.baidu.baidumaps.poi.detail.PlaceDetail;
import com.baidu.baidumaps.poi.detail.PoiDetailHelper;
import com.baidu.baidumaps.poi.dispatch.HotelDispatcher;
import com.baidu.baidumaps.poi.page.PlaceDeepDetailPage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiPlaceDetailPage;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.components.street.controller.StreetscapeController;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiDetailController2 extends BaseController {

    /**
     * Holds the current place's data; every builder and scheme branch below reads from it, so it
     * must be filled before buildPlaceInfoScript or handleScheme run.
     */
    private PlaceDetail stateHolder = new PlaceDetail();
    /**
     * Host for every navigateTo, dialog, toast and preference call; it stays null until
     * setActivity, and those calls need it set first.
     */
    private FragmentActivity activity = null;
    private ShareTools shareTools = null;
    /**
     * Last decoded keyword from a nearbysearch scheme; navigateToNearbyList reads it later, when
     * the search result arrives in update.
     */
    private String searchKey = "";
    /**
     * Carries the isRecommand value from a p2pdetail scheme until update opens the detail page; it
     * is cleared on success, on search failure and on cancel.
     */
    private String recommandFlag = "";
    /**
     * Maps a place tag to the JSON key that buildPlaceInfoScript sets to "1"; tags not in the map
     * add nothing.
     */
    private HashMap<String, String> tagMap = null;

    public PoiDetailController2() {
        // Only "rebate", "hotel" and "life" are renamed; for example a "rebate" tag shows up in
        // the page data as "discount":"1".
        tagMap = new HashMap<String, String>();
        tagMap.put("groupon", "groupon");
        tagMap.put("premium", "premium");
        tagMap.put("rebate", "discount");
        tagMap.put("hotel", "hotel_ota");
        tagMap.put("life", "movie_book");
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public PlaceDetail getStateHolder() {
        return stateHolder;
    }

    /**
     * Reads a flag from the private "map_pref" preferences (mode 0) and defaults to true when it
     * was never written.
     */
    public boolean getShouldLoadAsset() {
        SharedPreferences pref = activity.getSharedPreferences(
                "map_pref", 0);
        return pref.getBoolean("shouldLoadAsset", true);
    }

    public void setShouldLoadAsset(boolean shouldLoadAsset) {
        SharedPreferences prefs = activity.getSharedPreferences(
                "map_pref", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("shouldLoadAsset", shouldLoadAsset);
        // commit writes synchronously, so a later getShouldLoadAsset sees the new value at once.
        editor.commit();
    }


    //place相关数据对象
    public String buildPlaceInfoScript() {
        String jsfunc = "";
        int x = stateHolder.bdX;
        int y = stateHolder.bdY;
        // Thirty placeholders filled by position in the format call below; the %d ones (comment
        // count, coordinates, favourite, streetscape, indoor) must get ints, and adding a field
        // means keeping the argument list in the same order.
        jsfunc = "\"name\":\"%s\",\"addr\":\"%s\",\"comment_num\":\"%d\",\"image\":\"%s\",\"uid\":\"%s\",\"tel\":\"%s\",\"src_name\":\"%s\",\"overall_rating\":\"%s\",\"price\":\"%s\",\"xda_bdx\":\"%d\",\"xda_bdy\":\"%d\",\"xda_ov\":\"%s\",\"xda_m\":\"%s\",\"cuid\":\"%s\",\"xda_ver\":\"%s\",\"strategy\":\"%s\",\"qid\":\"%s\",\"from\":\"%s\",\"place_type\":\"%s\",\"is_fav\":\"%d\",\"bduss\":\"%s\",\"streetscape\":\"%d\",\"indoor\":\"%d\",\"webviewStat\":\"%s\",\"bussinessId\":\"%s\",\"bussinessType\":\"%s\",\"wd\":\"%s\",\"wise_fullroom\":\"%s\",\"isRecommand\":\"%s\",\"poiTypeText\":\"%s\"";
        if (stateHolder.poiDetail != null) {
            String name;
            // nameType 1 shows the alias instead of the POI's own name, matching the name used by
            // navigateToNearbyList.
            if (stateHolder.nameType == 1) {
                name = stateHolder.aliasName;
            } else {
                name = stateHolder.poiDetail.name;
            }
            name = escapeScriptValue(name);
            String poiTypeText = "";
            if(TextUtils.isEmpty(stateHolder.poiDetail.poi_type_text)) {
                poiTypeText = "";
            }else  {
                poiTypeText = stateHolder.poiDetail.poi_type_text;
            }
            poiTypeText = escapeScriptValue(poiTypeText);
            // Nullable text fields become empty strings rather than the text "null"; wiseFullroom
            // falls back to "-1" and isRecommend to "0" when empty, and webviewStat is always "1".
            jsfunc = String.format(jsfunc, name, escapeScriptValue(stateHolder.poiDetail.addr),
                    stateHolder.commentNum, escapeScriptValue(stateHolder.imageUrl),
                    escapeScriptValue(stateHolder.poiDetail.uid),
                    stateHolder.poiDetail.tel != null ? escapeScriptValue(stateHolder.poiDetail.tel) : "",
                    stateHolder.srcName != null ? escapeScriptValue(stateHolder.srcName) : "",
                    stateHolder.placeRate != null ? escapeScriptValue(stateHolder.placeRate) : "",
                    stateHolder.price != null ? escapeScriptValue(stateHolder.price) : "",
                    x, y, SysOSAPIv2.getInstance().getOSVersion(),
                    SysOSAPIv2.getInstance().getPhoneType(),
                    SysOSAPIv2.getInstance().getCuid(),
                    SysOSAPIv2.getInstance().getVersionName(),
                    stateHolder.strategy != null ? escapeScriptValue(stateHolder.strategy) : "",
                    stateHolder.qid != null ? escapeScriptValue(stateHolder.qid) : "",
                    stateHolder.from != null ? escapeScriptValue(stateHolder.from) : "",
                    stateHolder.placeType != null ? escapeScriptValue(stateHolder.placeType) : "",
                    stateHolder.hasFav, SapiAccountHelper.getInstance().getBduss(),
                    getStreetscapeFlag(),
                    getStreetIndoorFlag(),
                    "1", stateHolder.businessId != null ? escapeScriptValue(stateHolder.businessId) : "",
                    stateHolder.businessType != null ? escapeScriptValue(stateHolder.businessType) : "",
                    stateHolder.wd != null ? escapeScriptValue(stateHolder.wd) : "",
                    TextUtils.isEmpty(stateHolder.wiseFullroom) ? "-1" : escapeScriptValue(stateHolder.wiseFullroom),
                    TextUtils.isEmpty(stateHolder.isRecommend) ? "0" : escapeScriptValue(stateHolder.isRecommend),
                    poiTypeText);
            // Each mapped tag adds one extra key after the fixed fields, so tags ["hotel","life"]
            // append ,"hotel_ota":"1","movie_book":"1".
            if (stateHolder.tags != null) {
                StringBuilder sb = new StringBuilder(jsfunc);
                for (int i = 0; i < stateHolder.tags.size(); i++) {
                    if (tagMap.containsKey(stateHolder.tags.get(i))) {
                        sb.append(",\"");
                        sb.append(tagMap.get(stateHolder.tags.get(i)));
                        sb.append("\":\"1\"");
                    }
                }
                jsfunc = sb.toString();
            }

            //电影数量
            if(!TextUtils.isEmpty(stateHolder.movieFilmCount)) {
                StringBuilder sb = new StringBuilder(jsfunc);
                sb.append(",\"movie_film_count\":\"");
                sb.append(escapeScriptValue(stateHolder.movieFilmCount));
                sb.append("\"");
                jsfunc = sb.toString();
            }
            // The braces are added here and not in the template, so the appended tag and film keys
            // land inside the object.
            jsfunc = String.format("javascript:setPlaceInfo('{%s}')", jsfunc);
        } else {
            jsfunc = "";
        }
        return jsfunc;
    }

    /**
     * Escapes for two nested layers, a JSON string inside a single-quoted JavaScript literal: a
     * backslash becomes four, which JavaScript reads as two and JSON as one; a double quote
     * becomes backslash-backslash-backslash-quote, read as \" by JavaScript and then as " by JSON;
     * an apostrophe becomes \' so it cannot end the literal.
     */
    private static String escapeScriptValue(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\\\\\").replace("\"", "\\\\\\\"").replace("'", "\\'");
    }

    private int getStreetIndoorFlag() {
        // 1 only when panoramas are available and the place has an indoor panorama value;
        // otherwise 0.
        return (StreetscapeController.getInstance().isPanoramaAvailable() && !TextUtils.isEmpty(stateHolder.indoorPano)) ? 1 : 0;
    }

    private int getStreetscapeFlag() {
        // 1 only when panoramas are available and pano equals 1; any other pano value gives 0.
        return StreetscapeController.getInstance().isPanoramaAvailable() ?
                stateHolder.pano != 1 ? 0 : 1 : 0;
    }

    public void onShareAuthorizeResult(Context context, int requestCode,
                                       int resultCode, Intent data) {
        // ShareTools is created lazily with the task manager's context, so the Sina authorization
        // result is handled even if no share has started yet from update.
        if (shareTools == null) {
            shareTools = new ShareTools(TaskManagerFactory.getTaskManager()
                    .getContext(), 2);
        }
        shareTools.onSinaAuthorizeCallback(requestCode, resultCode, data);
    }

    /**
     * Called from update once a nearby search result arrives; uses the searchKey stored by
     * handleScheme and the current stateHolder position as the search centre.
     */
    public void navigateToNearbyList(PoiResult result) {
        String type = "";
        if (result != null && result.hasPlaceInfo() &&
                result.getPlaceInfo().hasDDataType()) {
            type = result.getPlaceInfo().getDDataType();
        }
        // Radius in the same units the nearby list page expects; the same value goes to the hotel
        // dispatcher and into the bundle.
        int searchRadius = 5000;
        // Hotel results first go to the hotel dispatcher; only if it declines (returns false) or
        // the type isn't "hotel" does the generic POI list open.
        if (type != null && type.equals("hotel") && HotelDispatcher.dispatchHotelList(type, result, searchKey, true, searchRadius)) {
            //不需要后续处理，用于执行hotel-dispatcher管道
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("SearchKey", searchKey);
            bundle.putInt("PageIndex", 0);
            // The list page reads the result cache entry keyed 1, the same type update handled in
            // its case 1.
            bundle.putInt("ResultKey", 1);
            bundle.putString("placename", type);
            bundle.putString("SearchFrom", "search");
            if (stateHolder.nameType == 1) {
                bundle.putString("NearByName", stateHolder.aliasName);
            } else {
                bundle.putString("NearByName", stateHolder.poiDetail.name);
            }
            bundle.putInt("CenterPtX", stateHolder.poiDetail.geo.x);
            bundle.putInt("CenterPtY", stateHolder.poiDetail.geo.y);
            bundle.putInt("SearchRadius", searchRadius);
            // Current location is cast to int, dropping any fraction of the longitude and latitude
            // values.
            bundle.putInt("LocX",
                    (int) LocationManager.getInstance().getCurLocation(null).longitude);
            bundle.putInt("LocY",
                    (int) LocationManager.getInstance().getCurLocation(null).latitude);
            // The visible map bounds and zoom level are sent with the search so the list page can
            // show results for the same view.
            MapStatus st = MapInfoProvider.getMapInfo().getMapStatus();
            bundle.putInt("LeftBottomPtX", (int) st.geoRound.left);
            bundle.putInt("LeftBottomPtY", (int) st.geoRound.bottom);
            bundle.putInt("RightTopPtX", (int) st.geoRound.right);
            bundle.putInt("RightTopPtY", (int) st.geoRound.top);
            bundle.putInt("MapLevel", (int) st.level);
            bundle.putBoolean("isNearbySearch", true);
            TaskManagerFactory.getTaskManager().navigateTo(activity,
                    PoiListPage.class.getName(), bundle);
        }
    }

    @SuppressLint("FloatMath")
    public void handleScheme(String func) {
        if (func == null || "".equals(func)) {
            return;
        }
        // Query arguments are parsed for every scheme, but only the poi_detail_coms branch reads
        // them.
        HashMap<String, String> gargs = new HashMap<String, String>();
        int queryStart = func.indexOf("?");
        String proto ;
        if (queryStart < 0) {
            proto = func;
        } else {
            proto = func.substring(0, queryStart);
            String query = func.substring(queryStart + 1);
            String[] params = query.split("&");
            for (int i = 0; i < params.length; i++) {
                // For "a=b=c" the split gives three parts and only "b" is kept; a parameter with
                // no "=" is stored with an empty value.
                String[] pair = params[i].split("=");
                if (pair != null && pair.length >= 2) {
                    gargs.put(pair[0], pair[1]);
                } else {
                    gargs.put(params[i], "");
                }
            }
        }
        // Message codes sent to notifyChange: 1 runs JavaScript, 2 refresh, 3 relayout (with the
        // full scheme), 4 the sbUgc module, 5 correction, 6 toggle favourite.
        if ("refresh".equalsIgnoreCase(func)) {
            Message msgweb = Message.obtain();
            msgweb.what = 2;
            notifyChange(msgweb);
        } else if (func.equalsIgnoreCase("openModule?name=sbUgc")) {
            Message msgweb = Message.obtain();
            msgweb.what = 4;
            notifyChange(msgweb);
        } else if (func.startsWith("relayout")) {
            Message msgweb = Message.obtain();
            msgweb.what = 3;
            msgweb.obj = func;
            notifyChange(msgweb);
        } else if (func.startsWith("viewmap")) {
            // When the detail was opened from the map, going back returns to that map instead of
            // stacking a new map page.
            if (stateHolder.fromMap == true) {
                TaskManagerFactory.getTaskManager().onGoBack();
            } else {
                Bundle bundle = PoiDetailHelper.buildPoiBundle(stateHolder);
                TaskManagerFactory
                        .getTaskManager()
                        .navigateTo(activity,
                                PoiDetailMapPage.class.getName(), bundle);
            }
        } else if (func.startsWith("goto")) {
            // The int argument selects the route direction: 1 for "goto" and 0 for "gofrom"
            // further down.
            Bundle bundle = PoiDetailHelper.buildRouteParamBundle(stateHolder, 1, activity);
            TaskManagerFactory.getTaskManager().navigateTo(activity,
                    RouteSearchPage.class.getName(), bundle);
            ControlLogStatistics.getInstance().addArg("uid", stateHolder.poiDetail.uid);
            ControlLogStatistics.getInstance().addArg("cat", stateHolder.srcName);
            ControlLogStatistics.getInstance().addLog("poiplace_gobutton_click");
        } else if (func.startsWith("gofrom")) {
            Bundle bundle = PoiDetailHelper.buildRouteParamBundle(stateHolder, 0, activity);
            TaskManagerFactory.getTaskManager().navigateTo(activity,
                    RouteSearchPage.class.getName(), bundle);
        } else if (func.startsWith("nearbysearch")) {
            // Local variable shadows the field; the field is set only when a keyword was decoded,
            // so the later result handler in update sees it.
            String searchKey = null;
            if (func.contains("nearbysearch?wd=")) {
                // Everything after "nearbysearch?wd=" is taken as the keyword and URL-decoded, so
                // "nearbysearch?wd=%E9%A5%AD" yields the decoded text.
                String tmpKey = func.substring("nearbysearch?wd=".length());
                if (tmpKey != null && tmpKey.length() > 0) {
                    try {
                        searchKey = URLDecoder.decode(tmpKey, "UTF-8");
                        ControlLogStatistics.getInstance().addArg("cat",
                                searchKey);
                    } catch (UnsupportedEncodingException e) {
                        searchKey = null;
                    }
                }
            }
            ControlLogStatistics.getInstance().addArg("uid", stateHolder.poiDetail.uid);
            ControlLogStatistics.getInstance().addLog("poiplace_nearbybutton_click");
            // Without a keyword the generic nearby page opens around the place; with one a keyword
            // search runs and its result returns through update case 1.
            if (TextUtils.isEmpty(searchKey)) {
                Bundle bundle = PoiDetailHelper.buildPoiCenterBundle(stateHolder, activity);
                TaskManagerFactory.getTaskManager().navigateTo(activity,
                        "com.baidu.baidumaps.nearby.NearbyPage", bundle);
            } else {
                this.searchKey = searchKey;
                searchNearby(searchKey, stateHolder.poiDetail.geo);
            }
        } else if (func.startsWith("share")) {
            PoiDetailHelper.shareDetail(stateHolder, activity);
            ControlLogStatistics.getInstance().addLog("poidetail_sharebutton_click");
        } else if (func.startsWith("poi_correction")) {
            Message msgweb = Message.obtain();
            msgweb.what = 5;
            notifyChange(msgweb);
        } else if (func.startsWith("newwindow?page=")) {
            // The prefix "newwindow?page=" is 15 characters, so this needs at least one character
            // after it; substring(10) drops "newwindow?" and passes "page=..." on, e.g.
            // "newwindow?page=x" gives "page=x".
            if (func.length() > 15) {
                ControlLogStatistics.getInstance().addLog("poidetail_deepdetail_click");
                String strurl = func.substring(10);
                Bundle bundle = PoiDetailHelper.createDeepLinkBundle(stateHolder, strurl);
                TaskManagerFactory.getTaskManager().navigateTo(activity, PlaceDeepDetailPage.class.getName(), bundle);
            }
        } else if (func.startsWith("openModule?name=")) {
            if (stateHolder.srcName != null) {
                StatisticsManager.getInstance().addArg("cat", stateHolder.srcName);
                StatisticsManager.getInstance().addLog("poiplace_cambutton_click");
            }
            // Every openModule call other than sbUgc goes to the photo upload screen; the camera
            // click is logged only when srcName is known.
            sendPoiDetailStats();
        } else if (func.startsWith("switchFavStatus")) {
            // status is the favourite state after the toggle: favState 0 gives 1, any other value
            // gives 0.
            int status = stateHolder.favState == 0 ? 1 : 0;
            if (func.contains("switchFavStatus?callback=")) {
                String jsFunction = func.substring("switchFavStatus?callback=".length());
                if (jsFunction != null && jsFunction.length() > 0) {
                    // With callback "cb" and status 1 this yields javascript:cb('{"status":"1"}'),
                    // sent with code 1 so the page learns the new state.
                    String jsfunc = "javascript:%s('{\"status\":\"%d\"}')";
                    jsfunc = String.format(jsfunc, jsFunction, status);
                    Message msgweb = Message.obtain();
                    msgweb.what = 1;
                    msgweb.obj = jsfunc;
                    notifyChange(msgweb);
                }
            }
            // The toggle message is sent whether or not a callback was given.
            Message msgweb = Message.obtain();
            msgweb.what = 6;
            notifyChange(msgweb);
        } else if (func.startsWith("p2pdetail")) {
            int index = func.indexOf("?");
            if (index < 0) {
                return;
            }
            String query = func.substring(index + 1);
            String[] params = query.split("&");
            String uid = null;
            String isRecommand = null;
            // Only exact key=value pairs are read; a parameter with no value or an extra "=" is
            // ignored, so uid may stay null.
            for (String param : params) {
                String[] kv = param.split("=");
                if (kv.length == 2 && "uid".equals(kv[0])) {
                    uid = kv[1];
                }
                if (kv.length == 2 && "isRecommand".equals(kv[0])) {
                    isRecommand = kv[1];
                }
            }
            // The flag is stored before the request so update case 6 can pass it to the detail
            // page; the cancel listener lets the user abort the search.
            recommandFlag = isRecommand;
            MProgressDialog.show(activity, null, "正在搜索您所需的信息...", cancelListener);
            requestPoiDetail(uid);
        } else if (func.startsWith("streetscape")) {
            // Schemes without a query are ignored, because both builders take their data from the
            // text after "?".
            int index = func.indexOf("?");
            if (index < 0) {
                return;
            }
            Bundle bundle = buildStreetscapeBundle(stateHolder, func);
            ComBaseParams parameters = buildStreetscapeParams(stateHolder, func);
            StreetscapeController.getInstance().openPage(StreetscapeController.TargetPage.STREETSCAPE_PAGE, bundle, parameters);
        } else if (func.startsWith("webviewStat?stat=")) {
            int index = func.indexOf("?");
            if (index < 0) {
                return;
            }
            // The offset 6 skips "?stat=", so "webviewStat?stat=abc" logs the event "abc".
            String param = func.substring(index + 6);
            if (!TextUtils.isEmpty(param)) {
                StatisticsManager.getInstance().addArg("src_name", stateHolder.srcName);
                StatisticsManager.getInstance().addArg("page", "index");
                StatisticsManager.getInstance().addLog(param);
            }
        } else if (func.startsWith("WebLogStat?")) {
            // The offset 11 skips "WebLogStat?"; a type parameter containing "online" picks the
            // online log, any other type the offline one, and substring(4) drops "act=".
            String param = func.substring(11);
            if (!TextUtils.isEmpty(param)) {
                String[] params = param.split("&");
                String type = null;
                String act = null;
                Map<String, String> args = null;
                if (params != null) {
                    for (int i = 0; i < params.length; i++) {
                        if (params[i].startsWith("type")) {
                            if (params[i].contains("online")) {
                                type = "online";
                            } else {
                                type = "offline";
                            }
                        } else if (params[i].startsWith("act")) {
                            act = params[i].substring(4);
                        } else {
                            // Parameters other than type and act become log arguments, but only
                            // when they split into exactly one key and one value.
                            if (args == null) {
                                args = new HashMap<String, String>();
                            }
                            String[] vals = params[i].split("=");
                            if (vals != null && vals.length == 2) {
                                args.put(vals[0], vals[1]);
                            }
                        }
                    }
                }
                // Nothing is logged unless both a type and an act were given; arguments are added
                // before the log call so they are attached to it.
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(act)) {
                    if (args != null && args.size() > 0) {
                        Set<String> key = args.keySet();
                        Iterator<String> it = key.iterator();
                        String argName;
                        while (it.hasNext()) {
                            argName = it.next();
                            StatisticsManager.getInstance().addArg(argName, args.get(argName));
                        }
                    }
                    if (type.equals("online")) {
                        StatisticsManager.getInstance().addOnlineLog(act);
                    } else {
                        StatisticsManager.getInstance().addLog(act);
                    }
                }
            }
        } else if (proto.equals("poi_detail_coms")) {
            String comKey = gargs.get("comname");
            // Only the takeout and caterbooking components are dispatched; other comname values
            // are ignored.
            if (comKey.equals("takeout") || comKey.equals("caterbooking")) {
                HotelDispatcher.dispatchComponent(comKey, "poi_detail", gargs.get("content"));
            }
        }
    }

    /**
     * Builds the streetscape page bundle from the scheme's query text, then adds the place's data;
     * if the query cannot be parsed the result is null and nothing is added.
     */
    protected Bundle buildStreetscapeBundle(PlaceDetail stateHolder, String func) {
        int index = func.indexOf("?");
        Bundle bundle = StreetscapeController.getInstance().parseDatasetToBundle(func.substring(index + 1));
        if (bundle != null) {
            bundle.putString("from_source", "poi");
            // A separate street uid takes priority over the POI uid when present.
            if (!TextUtils.isEmpty(stateHolder.streetUid)) {
                bundle.putString("uid", stateHolder.streetUid);
            } else {
                bundle.putString("uid", stateHolder.poiDetail.uid);
            }
            bundle.putString("poi_name", stateHolder.poiDetail.name);
            bundle.putInt("poi_x", stateHolder.poiDetail.geo.x);
            bundle.putInt("poi_y", stateHolder.poiDetail.geo.y);
            if (!TextUtils.isEmpty(stateHolder.indoorPano)) {
                bundle.putInt("has_indoor", 1);
            } else {
                bundle.putInt("has_indoor", 0);
            }
            // Booking fields are added only when bookInfo is present; unparseable JSON is skipped,
            // leaving just book_type.
            if (!TextUtils.isEmpty(stateHolder.bookInfo)) {
                bundle.putString("book_type", stateHolder.srcName);
                JSONObject bookInfoJson = null, telInfoJson = null, webInfoJson = null;
                try {
                    bookInfoJson = new JSONObject(stateHolder.bookInfo);
                } catch (JSONException e) {
                }
                if (bookInfoJson != null) {
                    telInfoJson = bookInfoJson.optJSONObject("tel");
                    if (telInfoJson != null) {
                        bundle.putString("book_tel", telInfoJson.optString("content"));
                    }
                    webInfoJson = bookInfoJson.optJSONObject("web");
                    if (webInfoJson != null) {
                        bundle.putString("book_web", webInfoJson.optString("content"));
                    }
                }
                //电影数量
                try {
                    // movie_count falls back to -1 when the film count is missing or not a number,
                    // e.g. null or "abc".
                    bundle.putInt("movie_count", Integer.valueOf(stateHolder.movieFilmCount));
                } catch (Exception e) {
                    bundle.putInt("movie_count", -1);
                }
            }
        }
        return bundle;
    }

    /**
     * Mirrors buildStreetscapeBundle key for key into ComBaseParams, which openPage receives along
     * with the bundle, so a change to one should be made in both.
     */
    private ComBaseParams buildStreetscapeParams(PlaceDetail stateHolder, String func) {
        ComBaseParams parameters = new ComBaseParams();
        int index = func.indexOf("?");
        ComBaseParams param = StreetscapeController.getInstance().fillDatasetParams(parameters, func.substring(index + 1));
        if (param != null) {
            param.putBaseParameter("from_source", "poi");
            if (!TextUtils.isEmpty(stateHolder.streetUid)) {
                param.putBaseParameter("uid", stateHolder.streetUid);
            } else {
                param.putBaseParameter("uid", stateHolder.poiDetail.uid);
            }
            param.putBaseParameter("poi_name", stateHolder.poiDetail.name);
            param.putBaseParameter("poi_x", stateHolder.poiDetail.geo.x);
            param.putBaseParameter("poi_y", stateHolder.poiDetail.geo.y);
            if (!TextUtils.isEmpty(stateHolder.indoorPano)) {
                param.putBaseParameter("has_indoor", 1);
            } else {
                param.putBaseParameter("has_indoor", 0);
            }
            if (!TextUtils.isEmpty(stateHolder.bookInfo)) {
                param.putBaseParameter("book_type", stateHolder.srcName);
                JSONObject bookInfoJson = null, telInfoJson = null, webInfoJson = null;
                try {
                    bookInfoJson = new JSONObject(stateHolder.bookInfo);
                } catch (JSONException e) {
                }
                if (bookInfoJson != null) {
                    telInfoJson = bookInfoJson.optJSONObject("tel");
                    if (telInfoJson != null) {
                        param.putBaseParameter("book_tel", telInfoJson.optString("content"));
                    }
                    webInfoJson = bookInfoJson.optJSONObject("web");
                    if (webInfoJson != null) {
                        param.putBaseParameter("book_web", webInfoJson.optString("content"));
                    }
                }
                //电影数量
                try {
                    param.putBaseParameter("movie_count", Integer.valueOf(stateHolder.movieFilmCount));
                } catch (Exception e) {
                    param.putBaseParameter("movie_count", -1);
                }
            }
        }
        return param;
    }

    public void sendPoiDetailStats() {
        // The event is logged only when the place has a uid, but the upload screen opens in every
        // case.
        if (stateHolder.poiDetail != null && stateHolder.poiDetail.uid != null) {
            StatisticsManager.getInstance().addLog("PoiDPG_NoPic_Click");
        }
        UploadPicNavigator.navigateToUploadPic(stateHolder.poiDetail.uid, stateHolder.srcName);
    }

    /**
     * Starts a detail search for the uid; its result arrives in update as type 6.
     */
    public void requestPoiDetail(String uid) {
        SearchManager.getInstance().poiDetailSearch(
                new PoiDetailSearchWrapper(uid, null));
    }

    /**
     * Opens the detail page from the protobuf bytes of a search result; SearchType 6 matches the
     * result type handled in update.
     */
    public void openPoiPlaceDetail(byte[] pbData) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("frompb", true);
        bundle.putBoolean("ispoilist", false);
        bundle.putInt("SearchType", 6);
        bundle.putByteArray("PbData", pbData);
        bundle.putString("isRecommand", recommandFlag);
        // When the recommend flag is "1" the navigateTo overload with an extra "isRecommand"
        // argument is used instead of the plain one.
        if (recommandFlag != null && recommandFlag.equals("1")) {
            TaskManagerFactory.getTaskManager().navigateTo(activity, PoiPlaceDetailPage.class.getName(), "isRecommand", bundle);
        } else {
            TaskManagerFactory.getTaskManager().navigateTo(activity, PoiPlaceDetailPage.class.getName(), bundle);
        }
    }

    public void openWebPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        TaskManagerFactory.getTaskManager().navigateTo(activity,
                WebShellPage.class.getName(), bundle);
    }

    /**
     * Attached to the p2pdetail progress dialog: cancelling stops the pending search and clears
     * the recommend flag so a late result is not treated as recommended.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper());
            recommandFlag = null;
            MProgressDialog.dismiss();
        }
    };

    @Override
    public void update(Observable observable, Object data) {
        int type = (Integer) data;
        if (observable instanceof SearchModel) {
            switch (type) {
                //搜索失败的回调函数，结束菊花
                case 0:
                    // On failure the recommend flag is cleared and the resolver's error text is
                    // shown as a toast.
                    recommandFlag = null;
                    int error = SearchResolver.getInstance()
                            .getSearchResultError();
                    String msg = SearchResolver.getInstance().getSearchErrorInfo(error);
                    MToast.show(activity, msg);
                    break;
                case 1:
                    PoiResult result = (PoiResult) SearchResolver
                            .getInstance()
                            .querySearchResultCache(type)
                            .messageLite;
                    // The page stack is reset to its root before the list opens, so the list page
                    // is pushed on top of the root page.
                    resetToRootPage();
                    navigateToNearbyList(result);
                    break;
                case 6:
                    // Result type 6 stores a cache key; the cached detail is re-encoded to bytes
                    // for the detail page, and nothing opens if the cache entry is missing.
                    String key = (String) SearchResolver.getInstance()
                            .querySearchResult(6, 0);
                    ResultCache.Item item = ResultCache.getInstance().get(key);
                    if (item != null) {
                        Inf inf = (Inf) item.messageLite;
                        byte[] pbdata = inf.toByteArray();
                        openPoiPlaceDetail(pbdata);
                        recommandFlag = null;
                    }
                    break;
                case 7:
                    // Share data is built from the current place; ShareTools is created lazily as
                    // in onShareAuthorizeResult, and sharing is skipped when no bundle could be
                    // built.
                    Bundle bundle = PoiDetailHelper.buildShareBundle(stateHolder, activity);
                    if (shareTools == null) {
                        shareTools = new ShareTools(TaskManagerFactory
                                .getTaskManager().getContext(),
                                2);
                    }
                    if (bundle != null) {
                        shareTools.share(bundle);
                    }
                    break;
                default:
                    break;
            }
            MProgressDialog.dismiss();
        }
    }

    public void searchNearby(String searchKey, Point p) {
        // Without a point no search runs and a toast says the place cannot be fetched; otherwise
        // the result comes back through update case 1.
        if (p != null) {
            MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
            PoiDetailHelper.searchNearbyArea(searchKey, p.x, p.y);
        } else {
            MToast.show(activity, "暂时无法获取该点信息");
        }
    }

    public void resetToRootPage() {
        TaskManagerFactory.getTaskManager().resetToRootRecord();
    }

}
