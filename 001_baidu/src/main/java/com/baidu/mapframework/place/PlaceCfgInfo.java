/*
 * Holds the filter configuration for one place type, as built by PlaceField.parse. It keeps
 * parallel name and value lists for distance, sort and keyword filters, the sort rules, a global
 * sort set and a price tag. The name lists supply the choices to show. The *At methods map a
 * chosen index back to its value and return null, rather than throwing, when the list is missing
 * or the index is out of range. The constructor stores each list by reference and does not copy
 * it.
 */
package com.baidu.mapframework.place;

import java.util.List;

public class PlaceCfgInfo implements PlaceCfgInterface {

	public PlaceCfgInfo(
			List<String> aDistanceNameList,
			List<String> aDistanceValueList,
			List<String> aSortNameList,
			List<String> aSortValueList,
			List<HierPlace> aKeywordNameList,
			List<HierPlace> aKeywordValueList,
			List<String> aSortRuleList,
			List<String> aSortNameListForGlobal,
			List<String> aSortValueListForGlobal,
			List<String> aSortRuleListForGloabal,
			String aPriceTag) {
		
		distanceNameList = aDistanceNameList;
		sortNameList = aSortNameList;
		keywordNameList = aKeywordNameList;
		distanceValueList = aDistanceValueList;
		sortValueList = aSortValueList;
		keywordValueList = aKeywordValueList;
		sortRuleList = aSortRuleList;
		sortNameListForGlobal = aSortNameListForGlobal;
		sortValueListForGlobal = aSortValueListForGlobal;
		sortRuleListForGlobal = aSortRuleListForGloabal;
		priceTag = aPriceTag;
		
		// A missing or empty value list falls back to its name list, so lookups then return the
		// name itself. For example, with no distance values and names ["1km","3km"],
		// getDistanceValueAt(1) returns "3km".
		if (distanceValueList == null || distanceValueList.size() == 0) distanceValueList = distanceNameList;
		if (sortValueList == null || sortValueList.size() == 0) sortValueList = sortNameList;
		if (keywordValueList == null || keywordValueList.size() == 0) keywordValueList = keywordNameList;
	}
	
	@Override
	public List<String> getDistanceNameList() {
		return distanceNameList;
	}
	
	@Override
	public List<String> getSortNameList() {
		return sortNameList;
	}

	@Override
	public List<HierPlace> getKeywordNameList() {
		return keywordNameList;
	}
	
	@Override
	public String getDistanceValueAt(int index) {
		
		String retValue = null;
		
		int nSize = (distanceValueList == null) ? 0 : distanceValueList.size(); 
		
		// Bounds guard: with three entries, indexes 0 to 2 return values, while -1 or 3 return
		// null.
		if (nSize != 0 && index >= 0 && index < nSize) {
			retValue = distanceValueList.get(index);
		}
		
		return retValue;
	}
	
	@Override
	public String getSortValueAt(int index) {
		
		String retValue = null;
		
		int nSize = (sortValueList == null) ? 0 : sortValueList.size();  
		
		if (nSize != 0 && index >= 0 && index < nSize) {
			retValue = sortValueList.get(index);
		}
		
		return retValue;
	}

	@Override
	public String getKeywordValueAt(int index, int subIndex) {
		
		String retValue = null;
		
		int nSize = (keywordValueList == null) ? 0 : keywordValueList.size(); 
		
		if (nSize != 0 && index >= 0 && index < nSize) {
			// A keyword with no sub-entries returns its own name and ignores subIndex. Otherwise
			// subIndex picks the sub-entry and must lie inside that sub-list, because it is used
			// without a check.
			if (!keywordValueList.get(index).hasSubPlaces()) {
				retValue = keywordValueList.get(index).getPlaceName();
			} else {
				retValue = keywordValueList.get(index).getSubPlaces().get(subIndex);
			}
		}
		
		return retValue;
	}

	@Override
	public String getKeywordValueAt(int index) {
		
		String retValue = null;
		
		int nSize = (keywordValueList == null) ? 0 : keywordValueList.size();
		
		// Returns only the top-level name, even when the keyword has sub-entries.
		if (nSize != 0 && index >= 0 && index < nSize)
			retValue = keywordValueList.get(index).getPlaceName();
		
		return retValue;
	}
	
	@Override
	public String getSortRuleAt(int index) {
		
		String retValue = null;
		
		int nSize = (sortRuleList == null) ? 0 : sortRuleList.size();
		
		if (nSize != 0 && index >= 0 && index < sortRuleList.size()) {
			retValue = sortRuleList.get(index);
		}
		
		return retValue;
	}
	

	@Override
	public List<String> getGloablSortNameList() {
		return sortNameListForGlobal;
	}
	/**
	 * The global lists leave out the sort entries keyed "distance", so index i here can point to a
	 * different entry than index i in getSortValueAt.
	 */
	@Override
	public String getGloabalSortValueAt(int index) {
		String retValue = null;
		
		int nSize = (sortValueListForGlobal == null) ? 0 : sortValueListForGlobal.size();  
		
		if (nSize != 0 && index >= 0 && index < nSize) {
			retValue = sortValueListForGlobal.get(index);
		}
		
		return retValue;
	}
	@Override
	public String getGlobalSortRuleAt(int index) {
		String retValue = null;
		
		int nSize = (sortRuleListForGlobal == null) ? 0 : sortRuleListForGlobal.size(); 
		
		if (nSize != 0 && index >= 0 && index < nSize)
			retValue = sortRuleListForGlobal.get(index);
		
		return retValue;
	}
	
	@Override
	public String getPriceTag() {
		return priceTag;
	}

	@Override
	public boolean hasCascadingTypeIndex() {
		// Becomes true at the first keyword with a non-empty sub-list. Unlike the index lookups,
		// this method needs keywordNameList to be non-null.
		boolean retValue = false;
		
		for (HierPlace keyword : keywordNameList) {
			
			if (keyword.hasSubPlaces()) {
				retValue = true;
				break;
			}
		}
		
		return retValue;
	}

	private List<String> distanceNameList;
	private List<String> sortNameList;
	private List<HierPlace> keywordNameList;
	private List<String> distanceValueList;
	private List<String> sortValueList;
	private List<HierPlace> keywordValueList;
	private List<String> sortRuleList;
	private List<String> sortNameListForGlobal;
	private List<String> sortValueListForGlobal;
	private List<String> sortRuleListForGlobal;
	private String priceTag;
}
