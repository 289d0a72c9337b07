/*
 * Base for search keyword configurations read from a JSON file in the app's output directory. The
 * constructor stores the key kind and file name, calls the subclass's initData so it can install
 * the citys and styles maps, fills the color table, and then reads and parses the file while
 * holding lock. parseJson puts a city-code-to-style-name map and a style-name-to-attributes map
 * under the key kind, and subclasses read them back under the same lock. A missing, unreadable or
 * malformed file leaves no parsed data and raises no error.
 */
package com.baidu.baidumaps.common.search;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchKeyConfig {
    /**
     * Read once when the class loads; the constructor appends the file name directly, and the
     * names passed in start with a slash.
     */
    public static final String outputDirPath = SysOSAPIv2.getInstance().getOutputDirPath();
    private String fileName, keyFlag;
    
    /**
     * Guards the parsed data: the constructor holds it while loading, and the subclass getters
     * hold it while reading.
     */
    public Object lock = new Object();
    
    /**
     * Left null here; a subclass using the base parser must assign both in initData, or the put
     * calls in parseJson throw a NullPointerException out of the constructor.
     */
    public HashMap<String, HashMap<String, String>> citys;
    public HashMap<String, HashMap<String, Object>> styles;
    
    /**
     * Name-to-resource-id tables, filled by the subclass and by initColors; parseJson turns the
     * icon and color names in the JSON into these ids.
     */
    public HashMap<String, Integer> iconIds = new HashMap<String, Integer>();
    public HashMap<String, Integer> colorIds = new HashMap<String, Integer>();
    
    /**
     * Order matters: initData and initColors fill the maps and tables that parseJson reads, so
     * both run before loadFile. initData is a subclass method, and it runs before the subclass's
     * own field initializers and constructor body.
     */
    public SearchKeyConfig(String keyFlag, String fileName) {
        this.keyFlag = keyFlag;
        this.fileName = fileName;
        String strFilePath = outputDirPath + fileName;
        
        initData();
        initColors();
        
        synchronized (lock) {
            loadFile(strFilePath, keyFlag);
        }
    }
    
    public void loadFile(String strFilePath, String keyKind) {
        File file = new File(strFilePath);
        if (file.exists()) {
            FileInputStream fis = null;
            // File-open, read and JSON errors are caught and dropped, so a bad file leaves this
            // kind without data.
            try {
                fis = new FileInputStream(file);
                // The whole file goes into one buffer sized by its length and filled by a single
                // read call, then decoded as UTF-8.
                byte[] buffer = new byte[(int) file.length()];

                fis.read(buffer);
                String strField = new String(buffer, "UTF-8");
                parseJson(strField, keyKind);
            } catch (FileNotFoundException fne) {
            } catch (IOException ioe) {
            } catch (JSONException jsone) {
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e2) {
                    }
                }
            }
        }
    }
    
    /**
     * Builds two maps under keyKind: citys maps each city code to a style name, and styles maps
     * each style name to an attribute map with optional "hot" and "scene" lists. Missing sections
     * leave empty maps rather than no entry. A later call for the same keyKind replaces the
     * earlier maps.
     */
    public void parseJson(String cfgJsonString, String keyKind) throws JSONException {
        
        JSONObject cfg = new JSONObject(cfgJsonString);
        
        if (cfg != null) {
            HashMap<String, String> citys = new HashMap<String, String>();
            // Registered before filling, so the kind has a city map, possibly empty, even when the
            // JSON has no "citys" object.
            this.citys.put(keyKind, citys);
            
            JSONObject city_json = cfg.optJSONObject("citys");
            if (city_json != null) {
                Iterator<String> it = city_json.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // optString turns non-string values into their text form, so a numeric style
                    // name is stored as text.
                    citys.put(key, city_json.optString(key));
                }
            }
            
            HashMap<String, Object> styles = new HashMap<String, Object>();
            this.styles.put(keyKind, styles);
            
            JSONObject styles_json = cfg.optJSONObject("styles");
            if (styles_json != null) {
                Iterator<String> it = styles_json.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject style = styles_json.optJSONObject(key);
                    if (style != null) {
                        HashMap<String, Object> style_map = new HashMap<String, Object>();
                        
                        // hot entries are only parsed for the around search config
                        if (keyKind.equals("default")) {
                            // A hot array that is missing or empty adds no "hot" key at all.
                            JSONArray hot = style.optJSONArray("hot");
                            if (hot != null && hot.length() > 0) {
                                ArrayList<HashMap<String, String>> hot_ret = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < hot.length(); i++) {
                                    JSONObject obj = hot.optJSONObject(i);
                                    if (obj != null) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("title", obj.optString("title"));
                                        obj.optString("title");
                                        // Unknown or missing icon names fall back to the "default"
                                        // icon id; if that is absent too, String.valueOf stores
                                        // the text "null".
                                        Integer icon_num = iconIds.get(obj.optString("icon"));
                                        if (icon_num == null) {
                                            icon_num = iconIds.get("default");
                                        }
                                        map.put("icon", String.valueOf(icon_num));
                                        hot_ret.add(map);
                                    }
                                }
                                style_map.put("hot", hot_ret);
                            }
                        }
                        
                        // Scene parsing runs for every key kind. For example,
                        // {"primary":{"title":"Food","icon":"meishi","color":"blue"},"secondary":["a",{"title":"b","style":"s"}]}
                        // gives a primary map with the title, icon id and color id, and a
                        // secondary list of {title:a} and {title:b, style:s}.
                        JSONArray scene = style.optJSONArray("scene");
                        if (scene != null && scene.length() > 0) {
                            ArrayList<HashMap<String, Object>> scene_ret = new ArrayList<HashMap<String, Object>>();
                            for (int i = 0; i < scene.length(); i++) {
                                JSONObject obj = scene.optJSONObject(i);
                                if (obj != null) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    JSONObject pri_json = obj.optJSONObject("primary");
                                    if (pri_json != null) {
                                        HashMap<String, String> pri = new HashMap<String, String>();
                                        pri.put("title", pri_json.optString("title"));
                                        Integer icon_num = iconIds.get(pri_json.optString("icon"));
                                        if (icon_num == null) {
                                            icon_num = iconIds.get("default");
                                        }
                                        pri.put("icon", String.valueOf(icon_num));
                                        // Color is optional: an unknown or missing name adds no
                                        // "color" key.
                                        Integer colorId = colorIds.get(pri_json.optString("color"));
                                        if(colorId != null){
                                            pri.put("color", colorId.toString());
                                        }
                                        map.put("primary", pri);
                                    }
                                    JSONArray sec_json = obj.optJSONArray("secondary");
                                    if (sec_json != null) {
                                        ArrayList<HashMap<String, String>> sec = new ArrayList<HashMap<String, String>>();
                                        for (int j = 0; j < sec_json.length(); j++) {
                                            HashMap<String, String> sec_item = new HashMap<String, String>(2);
                                            JSONObject sec_json_obj = sec_json.optJSONObject(j);
                                            if (sec_json_obj != null) {
                                                sec_item.put("title", sec_json_obj.optString("title"));
                                                sec_item.put("style", sec_json_obj.optString("style"));
                                            } else {
                                                // A plain string item becomes a title-only map; any
                                                // other non-object item still adds an empty map, so
                                                // the list keeps the JSON array's positions.
                                                String sec_title = sec_json.optString(j, null);
                                                if (sec_title != null)
                                                    sec_item.put("title", sec_title);
                                            }
                                            sec.add(sec_item);
                                        }
                                        map.put("secondary", sec);
                                    }
                                    scene_ret.add(map);
                                }
                            }
                            style_map.put("scene", scene_ret);
                        }
                        // Styles that are not JSON objects are skipped; a style object with no
                        // usable lists is stored as an empty map.
                        styles.put(key, style_map);
                    }
                }
            }            
        }
    }
    
    /**
     * Runs inside this constructor, before the subclass's field initializers; subclasses using the
     * base parser must assign citys and styles here, along with any icon ids they need.
     */
    public abstract void initData();
    
    /**
     * Fills the color names that parseJson recognizes for primary scene items.
     */
    private void initColors() {
        colorIds.put("secondary_red", R.color.poi_scene_secondary_red);
        colorIds.put("blue", R.color.poi_scene_primary_blue);
        colorIds.put("green", R.color.poi_scene_primary_green);
        colorIds.put("orange", R.color.poi_scene_primary_orange);
        colorIds.put("pink", R.color.poi_scene_primary_pink);
    }
}
