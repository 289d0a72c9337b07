/*
 * Holds the POI-search scene configuration read from PoiSearchKey.dat under the key kind
 * "poi_default". initData runs inside the SearchKeyConfig constructor before parsing and points
 * the shared citys and styles maps at this class's own maps. getSceneList resolves a city code to
 * a style and returns its scene list. The base parser builds "hot" lists only for the "default"
 * kind, so styles here hold scene data alone.
 */
package com.baidu.baidumaps.common.search;

import java.util.ArrayList;
import java.util.HashMap;

public class PoiSearchConfig extends SearchKeyConfig {
    /**
     * Assigned in initData during the super constructor; an initializer here would replace the
     * parsed maps afterwards.
     */
    private HashMap<String, HashMap<String, String>> citysPoi;
    private HashMap<String, HashMap<String, Object>> stylesPoi;
    private static PoiSearchConfig instance;
     public static PoiSearchConfig getInstance() {
        if (instance == null) {
            instance = new PoiSearchConfig();
        }
        return instance;
    }
     
    public PoiSearchConfig() {
        super("poi_default", "/PoiSearchKey.dat");
    }

    @Override
    public void initData() {
        citysPoi = new HashMap<String, HashMap<String, String>>();
        stylesPoi = new HashMap<String, HashMap<String, Object>>();

        citys = citysPoi;
        styles = stylesPoi;
    }
    
    @SuppressWarnings("unchecked")
    private HashMap<String, Object> getStyle(String city_code, boolean showTaxi) {
        HashMap<String, Object> attrMap = null;
        if (city_code != null) {
            synchronized (lock) {
                HashMap<String, String> citys_poi = citysPoi.get("poi_default");
                String style_poi = null;
                HashMap<String, Object> styles_poi = stylesPoi.get("poi_default");
                if (citys_poi != null) {
                    style_poi = citys_poi.get(city_code);
                }

                if (style_poi != null) {
                    if (styles_poi != null) {
                        attrMap = (HashMap<String, Object>) styles_poi.get(style_poi);
                    }
                } else {
                    if (styles_poi != null) {
                        attrMap = (HashMap<String, Object>) styles_poi.get("style_default");
                    }
                }
            }
        }
        return attrMap;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<HashMap<String, Object>> getSceneList(String city_code) {
        HashMap<String, Object> map = getStyle(city_code, true);
        ArrayList<HashMap<String, Object>> ret = null;
        if(map != null)
            ret = (ArrayList<HashMap<String, Object>>) map.get("scene");
        return ret;
    }

}
