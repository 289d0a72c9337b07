/*
 * Holds a place keyword and an optional list of sub-keywords. PlaceCfgInfo calls hasSubPlaces to
 * choose between returning the name and returning a sub-entry.
 */
package com.baidu.mapframework.place;

import java.util.List;

public class HierPlace {
	
	public HierPlace(String aPlaceName) {
		placeName = aPlaceName;
		subPlaces = null;
	}
	
	public HierPlace(String aPlaceName, List<String> aSubPlaces) {
		placeName = aPlaceName;
		subPlaces = aSubPlaces;
	}

	public String getPlaceName() {
		return placeName;
	}
	
	public boolean hasSubPlaces() {
		boolean result = true;
		
		// An empty list counts the same as null.
		if (subPlaces == null || subPlaces.size() == 0) result = false;
		
		return result;
	}
	
	public List<String> getSubPlaces() {
		return subPlaces;
	}
	
	private String placeName;
	private List<String> subPlaces;
}
