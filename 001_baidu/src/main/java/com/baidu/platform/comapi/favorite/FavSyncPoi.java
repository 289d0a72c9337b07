/*
 * Plain holder for one favorite POI. Callers fill the public fields directly; the data ID, action
 * type and version are package-private, so only code in this package sets them, and the getters
 * give read-only access.
 */
package com.baidu.platform.comapi.favorite;

import com.baidu.platform.comapi.basestruct.Point;

public class FavSyncPoi {
	
	public boolean isSync; 		// 是否已经同步
	public Point pt;
	public String poiId;		// poi的id
	public int poiType;			// 点类型
	public int poiStyle;     	// Poi的样式
	public String addTimesec;  	// 添加此条信息的时间
	public String content;      // 收藏内容
	public boolean isDetail;   	// 是否是详情标记
	public String poiJsonData;
	public int cityid;			// poi的cityid
	public String poiName;
	
	int nId;			// 数据ID
	int actionType;		// 操作类型
	int version;		// 版本

	public int getNID(){
		return nId;
	}
	
	public int getActionType(){
		return actionType;
	}
	
	public int getVersion(){
		return version;
	}
}
