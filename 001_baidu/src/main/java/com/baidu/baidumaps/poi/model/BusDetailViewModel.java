/*
 * Holds the state for a bus line detail view: the selected line, its city id, a station index, the
 * search key and whether the view came from a bus line.
 */
package com.baidu.baidumaps.poi.model;

import android.os.Bundle;

import com.baidu.mapframework.app.mvc.ViewModel;
import com.baidu.platform.comapi.search.BusDetailResult;

public class BusDetailViewModel implements ViewModel {

	private BusDetailResult.OneLineInfo oneLineInfo;
	private int cityId;
	private int stationIndex;
	private Bundle bundle;
	private boolean fromBusLine;
	private String searchKey;

	/**
	 * Only keeps a reference to the given bundle and writes nothing into it, and restoreData reads
	 * nothing back, so the other fields last only as long as this object.
	 */
	@Override
	public void saveData(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public void restoreData(Bundle bundle) {
	}

	public void setOneLineInfo(BusDetailResult.OneLineInfo oneLineInfo) {
		this.oneLineInfo = oneLineInfo;
	}

	public BusDetailResult.OneLineInfo getOneLineInfo() {
		return this.oneLineInfo;
	}

	public void setCityId(int cityID){
		this.cityId = cityID;
	}

	public int getCityId(){
		return this.cityId;
	}

	public void setStationIndex(int stationIndex){
		this.stationIndex = stationIndex;
	}

	public int getStationIndex(){
		return this.stationIndex;
	}

	public void setFromBusLine(boolean fromBusLine){
		this.fromBusLine = fromBusLine;
	}

	public boolean isFromBusLine(){
		return fromBusLine;
	}

	public void setSearchKey(String searchKey){
		this.searchKey = searchKey;
	}

	public String getSearchKey(){
		return this.searchKey;
	}
}
