// Stand-in for the native side of JNIPersonalcenter (engine boundary): the engine is created, so
// the user centre opens. A common-place search (ReqCommonPlace) finds the places of the search
// engine stand-in's data (searchengine/data.json) whose name holds the keyword, in the city given
// when the data knows that city, paged by "pagenum" and "count"; it answers through MessageProxy
// (message 2000, arg1 6553601, arg2 0, or 11 when nothing is found), and GetPersonalResult(1) then
// gives them as {"list": [{"name", "addr", "geo", "poiType"}]}. It holds no theme maps; the other
// natives keep Robolectric's default (no request is sent, no result).
package com.baidu.platform.comjni.map.personalcenter;

import android.os.Bundle;

import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.map.searchengine.ShadowJNISearchEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JNIPersonalcenter.class, isInAndroidSdk = false)
public class ShadowJNIPersonalcenter {

    /** The answer of the last common-place search */
    private static String commonPlaces;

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
        commonPlaces = new JSONObject().put("list", page).toString();
        MessageProxy.dispatchMessage(2000, 6553601, page.length() > 0 ? 0 : ShadowJNISearchEngine.ERROR_NO_RESULT, 0);
        return true;
    }

    @Implementation
    protected String GetPersonalResult(int engineHandle, int rsttype) {
        return rsttype == 1 ? commonPlaces : null;
    }
}
