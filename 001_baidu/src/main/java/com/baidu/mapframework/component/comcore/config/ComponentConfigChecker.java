/*
 * Reads a component configuration JSON to decide whether a component id may run, and to fetch its
 * subcategory array. Both methods walk the config entries and each entry's subcategory array,
 * matching updateKey against the id without regard to case. Missing or malformed data makes
 * isComponentEnabled return true and getSubcategoryJson return null. Neither method keeps state;
 * they read only the passed object and, for cities, GlobalConfig.
 */
package com.baidu.mapframework.component.comcore.config;

import android.text.TextUtils;

import com.baidu.mapframework.common.config.GlobalConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/*
**  {"config": [
        {
        "category":"taxi",
        "enable":0,
        "subcategory":
    [
        {
            "updateKey":"com.component.android.animap",
            "enable":1,
            "limit":{
                        "supportCity":["1","100"]
            }
        }, {
            "updateKey":"com.component.android.monitor",
            "enable":1,
            "limit":{
                        "supportCity":["1","100"]
            }
        }
            ]
        }
            ]
    }
**
*/
public class ComponentConfigChecker {
    private static final String CONFIG_KEY = "config";
    private static final String CATEGORY_KEY = "category";
    private static final String SUBCATEGORY_KEY = "subcategory";
    private static final String ENABLE_KEY = "enable";
    private static final String UPDATE_KEY = "updateKey";
    private static final String LIMIT_KEY = "limit";
    private static final String SUPPORT_CITY_KEY = "supportCity";

    /**
     * Returns true for a null config, an empty config array, no matching subcategory, or any
     * exception while reading. The first matching subcategory decides, and later entries are never
     * read.
     */
    public static boolean isComponentEnabled(JSONObject componentJsonObject, String comID) {
        if (componentJsonObject == null) {
            return true;
        }
        try {

            JSONArray configJsonArray = componentJsonObject.optJSONArray(CONFIG_KEY);
            if (configJsonArray == null || configJsonArray.length() == 0) {
                return true;
            }
            for (int i = 0; i < configJsonArray.length(); i++) {
                JSONObject jsonObject = configJsonArray.optJSONObject(i);

                if (jsonObject == null) {
                    continue;
                }
                // throws if the category is missing
                jsonObject.getString(CATEGORY_KEY);
                // optInt gives 0 when enable is missing or not a number, and 0 later counts as
                // disabled.
                int categoryEnable = jsonObject.optInt(ENABLE_KEY);

                if (jsonObject.has(SUBCATEGORY_KEY)) {
                    JSONArray subcategoryJsonArray = jsonObject.getJSONArray(SUBCATEGORY_KEY);
                    // An empty subcategory array ends the whole search with true, even if a later
                    // config entry would match comID.
                    if (subcategoryJsonArray == null || subcategoryJsonArray.length() == 0) {
                        return true;
                    }
                    for (int j = 0; j < subcategoryJsonArray.length(); j++) {
                        JSONObject subJsonObject = subcategoryJsonArray.optJSONObject(j);
                        if (subJsonObject == null) {
                            continue;
                        }

                        String updateKey = subJsonObject.optString(UPDATE_KEY);
                        if (updateKey.equalsIgnoreCase(comID)) {

                            // The category flag is checked only after a subcategory matches, so a
                            // disabled category with no matching subcategory still yields true.
                            if (categoryEnable == 0) {
                                return false;
                            }

                            int enable = subJsonObject.optInt(ENABLE_KEY);
                            if (enable == 0) {
                                return false;
                            } else {
                                // With no limit object, no supportCity key, or an empty city list,
                                // there is no restriction and the result is true.
                                JSONObject limitJsonObject = subJsonObject.optJSONObject(LIMIT_KEY);
                                if (limitJsonObject == null) {
                                    return true;
                                }
                                if (limitJsonObject.has(SUPPORT_CITY_KEY)) {

                                    JSONArray limit = limitJsonObject.optJSONArray(SUPPORT_CITY_KEY);
                                    if (limit == null || limit.length() == 0) {
                                        return true;
                                    }
                                    for (int k = 0; k < limit.length(); k++) {
                                        String cityidString = limit.optString(k);
                                        // A non-numeric id throws here, and the catch turns that
                                        // into true. For example, with ["1","100"] and last city
                                        // 100: 1 fails, 100 matches, and the result is true; with
                                        // last city 131, the loop ends at false.
                                        int cityID = Integer.parseInt(cityidString);
                                        if (cityID == GlobalConfig.getInstance().getLastLocationCityCode()) {
                                            return true;
                                        }
                                    }
                                    return false;
                                } else {
                                    return true;
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns the matching entry's whole subcategory array as JSON text, not just the matching
     * element. It returns null for a null or empty id, no match, an empty subcategory array met
     * first, or a read error.
     */
    public static String getSubcategoryJson(JSONObject componentJsonObject, String comId) {
        String result = null;
        if (componentJsonObject == null || TextUtils.isEmpty(comId)) {
            return result;
        }
        try {
            JSONArray configJsonArray = componentJsonObject.optJSONArray(CONFIG_KEY);
            if (configJsonArray == null || configJsonArray.length() == 0) {
                return result;
            }
            for (int i = 0; i < configJsonArray.length(); i++) {
                JSONObject jsonObject = configJsonArray.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                // throws if the category is missing
                jsonObject.getString(CATEGORY_KEY);
                if (jsonObject.has(SUBCATEGORY_KEY)) {
                    JSONArray subcategoryJsonArray = jsonObject.getJSONArray(SUBCATEGORY_KEY);
                    if (subcategoryJsonArray == null || subcategoryJsonArray.length() == 0) {
                        return result;
                    }
                    for (int j = 0; j < subcategoryJsonArray.length(); j++) {
                        JSONObject subJsonObject = subcategoryJsonArray.optJSONObject(j);
                        if (subJsonObject == null) {
                            continue;
                        }

                        String updateKey = subJsonObject.optString(UPDATE_KEY);
                        if (updateKey.equalsIgnoreCase(comId)) {
                            return subcategoryJsonArray.toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
}
