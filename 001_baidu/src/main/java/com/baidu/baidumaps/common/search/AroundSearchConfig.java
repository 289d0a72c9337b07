/*
 * Holds the around-search keyword configuration that SearchKeyConfig loads from
 * AroundSearchKey.dat in the output directory under the key kind "default". The base constructor
 * calls initData before parsing the file; initData fills the icon table and installs this class's
 * two maps as the shared citys and styles maps, so the file is parsed into them. getHotList and
 * getSceneList map a city code to a style name and then to that style's "hot" or "scene" list,
 * falling back to "style_default". getTravelRecommendCities reads a separate string-array
 * resource.
 */
package com.baidu.baidumaps.common.search;

import android.content.Context;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.platform.comapi.MapSdk;

import java.util.ArrayList;
import java.util.HashMap;

public class AroundSearchConfig extends SearchKeyConfig{
    /**
     * Set in initData, which runs inside the super constructor; giving these fields an initializer
     * would overwrite the parsed maps with it once the super constructor returns.
     */
    private HashMap<String, HashMap<String, String>> citysNearby;
    private HashMap<String, HashMap<String, Object>> stylesNearby;
    
    /**
     * Returns the codes from the travel_recommend_citycode array as keys with empty values, so
     * callers can test membership; without a context it returns an empty map.
     */
    public HashMap<String, String> getTravelRecommendCities() {
        Context context = MapSdk.getContext();
        HashMap<String, String> travels = new HashMap<String, String>();
        if(context != null){
            String[] travelcodes = context.getResources().getStringArray(R.array.travel_recommend_citycode);
            for(int i = 0;i < travelcodes.length;i++){
                travels.put(travelcodes[i], "");
            }
            return travels;
        }
        return travels;
    }

    private static AroundSearchConfig instance;
    
    /**
     * Created on first call with no synchronization; the constructor reads and parses the config
     * file, so the first call does file I/O.
     */
    public static AroundSearchConfig getInstance() {
        if (instance == null) {
            instance = new AroundSearchConfig();
        }
        return instance;
    }
    
    private AroundSearchConfig() {
        super("default","/AroundSearchKey.dat");
    }

    /**
     * Runs from initData, before the file is parsed, because parseJson turns each "icon" name into
     * a drawable id from this table and uses the "default" entry when a name is not found.
     */
    private void initIcons() {
        iconIds.put("default", com.baidu.navisdk.R.drawable.nsdk_drawable_common_btn_back_black_night);
        iconIds.put("hot_yinhang", com.baidu.navisdk.R.drawable.nsdk_drawable_common_btn_back_black_night);
        iconIds.put("hot_jiuba", com.baidu.navisdk.R.drawable.nsdk_drawable_common_btn_back_pressed);
        iconIds.put("hot_xiyu", com.baidu.navisdk.R.drawable.nsdk_drawable_common_btn_blue_normal);
        iconIds.put("hot_liren", com.baidu.navisdk.R.drawable.nsdk_drawable_download_tab_bar_left_normal);
        iconIds.put("hot_gongjiaozhan", com.baidu.navisdk.R.drawable.nsdk_drawable_rg_cruise_othercamera);
        iconIds.put("hot_kafeiting", com.baidu.navisdk.R.drawable.nsdk_drawable_rg_cruise_search_signal);
        iconIds.put("hot_dianyingyuan", com.baidu.navisdk.R.drawable.nsdk_drawable_rg_highway_right_arrow_night);
        iconIds.put("hot_wangba", com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_back);
        iconIds.put("hot_meishi", com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_side_ic);
        iconIds.put("hot_youhui", com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_side_ic_s);

        iconIds.put("hot_tuangou", R.drawable.group);
        iconIds.put("hot_jiudian", R.drawable.hotel);
        iconIds.put("hot_ktv", R.drawable.ktv);
        iconIds.put("hot_chaoshi", R.drawable.mall);
        iconIds.put("hot_meifa", R.drawable.salon);
        iconIds.put("hot_jingdian", R.drawable.scenic);
        iconIds.put("hot_ditietu", R.drawable.subway);
        iconIds.put("hot_dache", R.drawable.taxi);
        iconIds.put("hot_bangdantuijian", R.drawable.theme);
        iconIds.put("hot_waimai", R.drawable.takeout);

        iconIds.put("xiuxianyule", R.drawable.main_map_drawer_icon_poi_scene_xiuxianyule);
        iconIds.put("jiaotongsheshi", R.drawable.main_map_drawer_icon_poi_scene_jiaotongsheshi);
        iconIds.put("jiudian", R.drawable.main_map_drawer_icon_poi_scene_jiudian);
        iconIds.put("meishi", R.drawable.main_map_drawer_icon_poi_scene_meishi);
        iconIds.put("shenghuofuwu", R.drawable.main_map_drawer_icon_poi_scene_shenghuofuwu);
        
        iconIds.put("recommand", R.drawable.main_map_drawer_icon_poi_tour_recommand);        
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, Object> getStyle(String city_code, boolean showTaxi) {
        HashMap<String, Object> attrMap = null;
        if (city_code != null) {
            synchronized (lock) {
                HashMap<String, String> citys_nearby = citysNearby.get("default");
                String style_nearby = null;
                HashMap<String, Object> styles_nearby = stylesNearby.get("default");
                if (citys_nearby != null) {
                    style_nearby = citys_nearby.get(city_code);
                }

                if (style_nearby != null) {
                    if (styles_nearby != null) {
                        attrMap = (HashMap<String, Object>) styles_nearby.get(style_nearby);
                    }
                } else {
                    if (styles_nearby != null) {
                        attrMap = (HashMap<String, Object>) styles_nearby.get("style_default");
                    }
                }
            }
        }
        return attrMap;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<HashMap<String, String>> getHotList(String city_code) {
        HashMap<String, Object> map = getStyle(city_code, true);
        ArrayList<HashMap<String, String>> ret = null;
        if (map != null)
            ret = (ArrayList<HashMap<String, String>>) map.get("hot");
        return ret;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<HashMap<String, Object>> getSceneList(String city_code) {
        HashMap<String, Object> map = getStyle(city_code, true);
        ArrayList<HashMap<String, Object>> ret = null;
        if (map != null)
            ret = (ArrayList<HashMap<String, Object>>) map.get("scene");
        return ret;
    }

    @Override
    public void initData() {
        initIcons();
        citysNearby = new HashMap<String, HashMap<String, String>>();
        stylesNearby = new HashMap<String, HashMap<String, Object>>();
        citys = citysNearby;
        styles = stylesNearby;
    }

}
