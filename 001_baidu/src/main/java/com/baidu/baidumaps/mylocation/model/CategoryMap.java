package com.baidu.baidumaps.mylocation.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The pois of a response under their category key ("cater", "life", "hotel", "busstop",
 * "fastfood"). categories gives each key the name its keyword search uses.
 */
public class CategoryMap implements BaseObject {
	public static final Map<String, String> categories = new HashMap<String, String>();

	static {
		categories.put("cater", "美食");
		categories.put("fastfood", "快餐");
		categories.put("life", "玩乐");
		categories.put("hotel", "酒店");
		categories.put("busstop", "交通");
	}

	public HashMap<String, ArrayList<PoiItem>> poisByCategory = new HashMap<String, ArrayList<PoiItem>>();
}
