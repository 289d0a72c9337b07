/*
 * Read-only contract for one place type's filter configuration. It offers name lists to show,
 * index-to-value lookups for distance, sort, keyword and global sort, a cascading-keyword check
 * and a price tag.
 */
package com.baidu.mapframework.place;

import java.util.List;

public interface PlaceCfgInterface {
	public List<String> getDistanceNameList();
	public List<String> getSortNameList();
	public List<HierPlace> getKeywordNameList();
	public String getDistanceValueAt(int index);
	public String getSortValueAt(int index);
	public String getKeywordValueAt(int index, int subIndex);
	public String getKeywordValueAt(int index);
	public String getSortRuleAt(int index);
	public List<String> getGloablSortNameList();
	public String getGloabalSortValueAt(int index);
	public String getGlobalSortRuleAt(int index);
	public boolean hasCascadingTypeIndex();
	public String getPriceTag();
}
