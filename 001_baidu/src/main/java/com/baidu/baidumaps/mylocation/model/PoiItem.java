package com.baidu.baidumaps.mylocation.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * One poi near my location. distance stays -1 (unknown) unless set, so the adapter measures it
 * from point.
 */
public class PoiItem implements BaseObject {
	public String uid;
	public int bizType;
	public int detail;
	public String geo;
	public Point point;
	public int poiOrigin;
	public String tel;
	public int extType;
	public PoiShowInfo show;
	public String sepChar;
	public String addr;
	public LocationData ext;
	public String storageSrc;
	public int poiType;
	public String[] recReason;
	public int dis;
	public int distance = -1;
	public int geoType;
	public String name;
	public String[] showTag;
	public String primaryUid;
}
