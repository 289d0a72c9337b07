/*
 * Lazily created singleton that reads PlaceField_V2.dat from the app output directory, decodes it
 * as GBK text into a JSON array and turns each element into a PlaceCfgInfo keyed by its "type".
 * reload empties the type set and replaces the type map, then parse fills both again. Callers read
 * the result through getPlaceConfigByKey and containsPlace. A missing file, a read error or a JSON
 * error is swallowed, and any entries parsed before the failure are kept.
 */
package com.baidu.mapframework.place;

import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边搜索关键字获取类
 */
public class PlaceField {

    /**
     * Created on the first getInstance call, and the constructor loads the file right away.
     */
    private static PlaceField instance = null;

    private JSONArray jsonArray;
    /**
     * The path is worked out once per instance, so every reload reads this same file.
     */
    private String strFilePath = SysOSAPIv2.getInstance().getOutputDirPath() + "/PlaceField_V2.dat";
    /**
     * Each reload puts a new map here, so a PlaceCfgInterface a caller already holds keeps the old
     * data.
     */
    private Map<String, PlaceCfgInterface> typeToCfgInfo;
    /**
     * Shared by all loop passes in parse and set again on each one. Each PlaceCfgInfo keeps the
     * value it had when that object was built.
     */
    private String priceTag  = null;
    /**
     * Holds every "type" read from the file. A type is added before the rest of its element is
     * parsed.
     */
    private Set<String> placeSet = new HashSet<String>();
    
    private PlaceField() {
        reload();
    }

    public static PlaceField getInstance() {
        if (instance == null) {
            instance = new PlaceField();
        }

        return instance;
    }

    /**
     * 重新加载地点配置文件
     */
    public void reload() {
    	
    	// The map is replaced with a new one, while the set is cleared in place. If the file does
    	// not exist, both stay empty.
    	typeToCfgInfo = new HashMap<String, PlaceCfgInterface>();
    	placeSet.clear();
        FileInputStream fis = null;

        File file = new File(strFilePath);
        if (file.exists()) {
        	String strField = "";
        	
            try {
                
                fis = new FileInputStream(file);
                // Makes one read call into a buffer the size of the file, then decodes the bytes
                // as GBK before JSON parsing.
                byte[] buffer = new byte[(int) file.length()];
                fis.read(buffer);
                strField = new String(buffer, "GBK");
                
                jsonArray = new JSONArray(strField);
                // parse can throw partway through. Entries it already added stay, because the
                // exception is caught below.
                parse();
                
            } catch (FileNotFoundException e) {

            } catch (IOException e) {

            } catch (JSONException e) {
            	
            } finally {
            	
            	// Closes the stream whether or not parsing succeeded, and ignores any error from
            	// close.
            	try {
	                if (fis != null) {
	                	fis.close();
	                }
            	} catch (IOException e) {
            		
            	}
                
            }
        }
    }
    
    public boolean containsPlace(String place){
    	// Null returns false without checking the set.
    	if (place == null) return false;
    	return placeSet.contains(place);
    }
    
    public PlaceCfgInterface getPlaceConfigByKey(String key) {
    	// Returns null for an unknown type, and also for a type that went into placeSet but whose
    	// element failed before its config was stored.
    	return typeToCfgInfo.get(key);
    }

    private void parse() throws JSONException {

        for (int i = 0; i < jsonArray.length(); i++) {
        	
        	// New lists for each element, so no two PlaceCfgInfo objects share a list.
        	List<String> distanceNameList = new ArrayList<String>();
        	List<String> sortNameList = new ArrayList<String>();
        	
        	List<String> sortNameListForGlobal = new ArrayList<String>();
        	
        	List<HierPlace> keywordNameList = new ArrayList<HierPlace>();
        	List<String> distanceValueList = new ArrayList<String>();
        	List<String> sortValueList = new ArrayList<String>();
        	
        	List<String> sortValueListForGlobal = new ArrayList<String>();
        	
        	List<HierPlace> keywordValueList = new ArrayList<HierPlace>();
        	List<String> sortRuleList = new ArrayList<String>();
        	List<String> sortRuleListForGloabal = new ArrayList<String>();
	
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            
            // "type" is required. If it is missing, getString throws JSONException and the whole
            // parse stops at this element.
            String type = jsonObject.getString("type");
            placeSet.add(type);
            
            PlaceCfgInterface placeCfgInfo = null;
            
            // Each distance item needs string "name" and "key" values. Names and keys are added in
            // pairs so their indexes stay aligned.
            JSONArray dis = jsonObject.optJSONArray("distance");
            if (dis != null) {
            	for (int j = 0; j < dis.length() ; j++) {
            		JSONObject jobj = (JSONObject) dis.get(j);
        
                    distanceNameList.add(jobj.getString("name"));
                    distanceValueList.add(jobj.getString("key"));
            	}
            }

            JSONArray sort = jsonObject.optJSONArray("sort");
            if (sort != null) {
                for (int j = 0; j < sort.length(); j++) {
                	JSONObject sortItem = sort.getJSONObject(j);
                	
                	String key = sortItem.getString("key");
                	String name = sortItem.getString("name");
                	// "rule" is optional and stored as null when absent, which keeps sortRuleList
                	// aligned with the sort names and values.
                	String rule = sortItem.optString("rule",null);

                	sortNameList.add(name);
                	sortValueList.add(key);
                	// Entries keyed "distance" are left out of the global lists. For example, sort
                	// keys [distance, price] put only price into the global lists, at index 0.
                	if (key != null && !key.equals("distance")) {
                		sortNameListForGlobal.add(name);
                    	sortValueListForGlobal.add(key);
                    	sortRuleListForGloabal.add(rule);
                	}
                    sortRuleList.add(rule);
                }
            }
      
            JSONArray keywords = jsonObject.optJSONArray("keywords");
            if (keywords != null) {
                for (int j = 0; j < keywords.length(); j += 1) {
                	
                	// A keyword is either an object with a name "n" and an optional "sub" array,
                	// or a plain value that becomes a name with no sub-entries through toString.
                	Object obj = keywords.get(j);
                	if (obj instanceof JSONObject) {

                		List<String> subList = parseSub((JSONObject)obj);
                		
                		keywordNameList.add(new HierPlace(((JSONObject)obj).getString("n"), subList));
                	} else {

                		keywordNameList.add(new HierPlace(obj.toString()));
                	}
                	
                }
            }
            
            // If price_tag is missing, "人均" is used. The fallback is applied to each element on
            // its own and is not carried over from the element before.
            try {
            	priceTag = jsonObject.getString("price_tag");
            } catch(JSONException e) {
            	priceTag = "人均";
            }
            
            // keywordValueList is always passed empty, so PlaceCfgInfo falls back to the keyword
            // name list for keyword value lookups.
            placeCfgInfo = new PlaceCfgInfo(
            		distanceNameList, 
            		distanceValueList,
            		sortNameList,
            		sortValueList,
            		keywordNameList,
            		keywordValueList,
            		sortRuleList,
            		sortNameListForGlobal,
            		sortValueListForGlobal,
            		sortRuleListForGloabal,
            		priceTag
            		);
            // A later element with the same type replaces the earlier config, and placeSet keeps a
            // single copy of the type.
            typeToCfgInfo.put(type, placeCfgInfo);
            
        }
    }
    
    /**
     * Returns an empty list, not null, when "sub" is missing, and HierPlace treats an empty list
     * as having no sub-entries.
     */
    private List<String> parseSub(JSONObject jsonObject) throws JSONException {
    	
        List<String> resultList = new ArrayList<String>();
        
        JSONArray keywords = jsonObject.optJSONArray("sub");
        
        if (keywords != null) {
            for (int j = 0; j < keywords.length(); j++) {
                resultList.add(keywords.getString(j));
            }
        } else {

        	return resultList;
        }
        
        return resultList;
    }
    
    /**
     * Key-name constants that this class never reads itself.
     */
    public final static String defValue = "null";
    public final static String keyType  = "pl_data_type";
    public final static String keyWords = "pl_sub_type";
    public final static String keySort  = "pl_sort_type";
    public final static String keyDis   = "distance";
    public final static String keyBrand = "pl_brand_id_section";
    public final static String keySortRule = "pl_sort_rule";
}
