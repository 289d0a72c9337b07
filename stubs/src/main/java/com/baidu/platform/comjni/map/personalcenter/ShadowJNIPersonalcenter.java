// Stand-in for the native side of JNIPersonalcenter (engine boundary): the engine is created, so
// the user centre opens. A common-place search (ReqCommonPlace) finds the places of the search
// engine stand-in's data (searchengine/data.json) whose name holds the keyword, in the city given
// when the data knows that city, paged by "pagenum" and "count"; it answers through MessageProxy
// (message 2000, arg1 6553601, arg2 0, or 11 when nothing is found), and GetPersonalResult(1) then
// gives them as {"list": [{"name", "addr", "geo", "poiType"}]}. The theme maps are the data's
// "themes": the hot list (ReqThemeMapHotList, arg1 6553603, result 3) those of the city "cityid",
// paged by "pn" and "rn", as {"total_num", "list": [theme]}; a theme's details (ReqThemeMapDetails,
// arg1 6553604, result 4) that of "theme_id" with its places (the data's POIs by uid) as
// {"list": [theme with "pois": [{"name", "uid", "addr", "geo", "tel", "type"}]]}. Cancelling keeps
// Robolectric's default.
package com.baidu.platform.comjni.map.personalcenter;

import android.os.Bundle;

import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.map.searchengine.ShadowJNISearchEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(value = JNIPersonalcenter.class, isInAndroidSdk = false)
public class ShadowJNIPersonalcenter {

    /** The answer of the last request of each result type (1 common places, 3 hot list, 4 details) */
    private static final Map<Integer, String> RESULTS = new HashMap<Integer, String>();

    @Implementation
    protected int Create() {
        return 1;
    }

    @Implementation
    protected boolean ReqCommonPlace(int engineHandle, Bundle param) throws JSONException {
        String keyword = param.getString("keyword");
        String city = param.getString("cityid");
        JSONArray pois = ShadowJNISearchEngine.data().getJSONArray("pois");
        JSONArray found = new JSONArray();
        for (int i = 0; i < pois.length(); i++) {
            JSONObject poi = pois.getJSONObject(i);
            if (poi.getString("1 name").contains(keyword)
                    && (ShadowJNISearchEngine.cityOf(city) == null || city.equals(poi.getString("city")))) {
                found.put(new JSONObject().put("name", poi.getString("1 name")).put("addr", poi.getString("7 addr"))
                        .put("geo", poi.getString("3 geo")).put("poiType", poi.getInt("5 poiType")));
            }
        }
        int count = param.getInt("count", 10);
        JSONArray page = new JSONArray();
        for (int i = param.getInt("pagenum") * count; i < found.length() && page.length() < count; i++) {
            page.put(found.get(i));
        }
        RESULTS.put(1, new JSONObject().put("list", page).toString());
        MessageProxy.dispatchMessage(2000, 6553601, page.length() > 0 ? 0 : ShadowJNISearchEngine.ERROR_NO_RESULT, 0);
        return true;
    }

    @Implementation
    protected boolean ReqThemeMapHotList(int engineHandle, Bundle param) throws JSONException {
        JSONArray themes = ShadowJNISearchEngine.data().getJSONArray("themes");
        JSONArray page = new JSONArray();
        int total = 0;
        int count = param.getInt("rn", 10);
        for (int i = 0; i < themes.length(); i++) {
            JSONObject theme = new JSONObject(themes.getJSONObject(i).toString());
            if (theme.getInt("city_id") == param.getInt("cityid") && total++ >= param.getInt("pn") * count
                    && page.length() < count) {
                page.put(theme.put("poi_count", ((JSONArray) theme.remove("pois")).length()));
            }
        }
        RESULTS.put(3, new JSONObject().put("total_num", total).put("list", page).toString());
        MessageProxy.dispatchMessage(2000, 6553603, page.length() > 0 ? 0 : ShadowJNISearchEngine.ERROR_NO_RESULT, 0);
        return true;
    }

    @Implementation
    protected boolean ReqThemeMapDetails(int engineHandle, Bundle param) throws JSONException {
        JSONArray themes = ShadowJNISearchEngine.data().getJSONArray("themes");
        JSONArray pois = ShadowJNISearchEngine.data().getJSONArray("pois");
        JSONArray list = new JSONArray();
        for (int i = 0; i < themes.length(); i++) {
            JSONObject theme = new JSONObject(themes.getJSONObject(i).toString());
            if (String.valueOf(theme.getInt("theme_id")).equals(param.getString("theme_id"))) {
                JSONArray uids = (JSONArray) theme.remove("pois");
                JSONArray places = new JSONArray();
                for (int k = 0; k < uids.length(); k++) {
                    for (int j = 0; j < pois.length(); j++) {
                        JSONObject poi = pois.getJSONObject(j);
                        if (uids.getString(k).equals(poi.optString("2 uid"))) {
                            places.put(new JSONObject().put("name", poi.getString("1 name")).put("uid", poi.getString("2 uid"))
                                    .put("addr", poi.getString("7 addr")).put("geo", poi.getString("3 geo"))
                                    .put("tel", poi.optString("6 tel")).put("type", poi.getInt("5 poiType")));
                        }
                    }
                }
                list.put(theme.put("poi_count", places.length()).put("pois", places.toString()));
            }
        }
        RESULTS.put(4, new JSONObject().put("total_num", list.length()).put("list", list).toString());
        MessageProxy.dispatchMessage(2000, 6553604, list.length() > 0 ? 0 : ShadowJNISearchEngine.ERROR_NO_RESULT, 0);
        return true;
    }

    @Implementation
    protected String GetPersonalResult(int engineHandle, int rsttype) {
        return RESULTS.get(rsttype);
    }
}
