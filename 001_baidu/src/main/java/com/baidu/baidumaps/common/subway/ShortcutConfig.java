/*
 * Holds a fixed table from cf_ shortcut keys to short type names, and a whitelist of bubble types
 * checked by isAllowedType.
 */
package com.baidu.baidumaps.common.subway;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShortcutConfig {

    public Map<String,String> typeNames = new HashMap<String,String>();
    
    public ShortcutConfig() {

    }
    
    private ArrayList<String> allowedTypes;
    {
        typeNames.put("cf_taxi","taxi");
        typeNames.put("cf_movie","movie");
        typeNames.put("cf_subway","subway");
        typeNames.put("cf_recommend","recommend");
        typeNames.put("cf_takeout","takeout");

        allowedTypes = new ArrayList<String>();
        allowedTypes.add("jumpto");
        allowedTypes.add("browser");
    }

    /**
     * 判断是否合法的气泡类型
     * @return true 合法 false 尚未支持
     */
    public boolean isAllowedType(String type){
        // Null or empty gives false; otherwise only "jumpto" and "browser" match,
        // case-sensitively.
        return (!TextUtils.isEmpty(type)) && allowedTypes.contains(type);
    }
    
}
