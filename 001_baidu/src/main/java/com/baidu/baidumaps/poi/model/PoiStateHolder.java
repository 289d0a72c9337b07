/*
 * Plain mutable state with public fields for POI and bus detail handling; toString prints most
 * fields but leaves out extraFlag.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.platform.comapi.search.BusDetailResult;

public class PoiStateHolder {
	public boolean isFromPoiList;
	public boolean isAccFlags;
	public  int locX, locY;
	public int cityId;
	public int lineType;
	public BusDetailResult result;
	public int index = 0;
	public String searchKey;
    public boolean extraFlag;
    @Override
    public String toString() {
        return "StateHolder [result=" + result + ", lineType=" + lineType + ", index=" + index
                + ", locX=" + locX + ", locY=" + locY + ", cityID=" + cityId + ", isFromPoiList="
                + isFromPoiList + ", isAccFlags=" + isAccFlags + ", searchKey=" + searchKey + "]";
    }
}
