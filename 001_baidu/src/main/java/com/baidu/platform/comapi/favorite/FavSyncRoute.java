/*
 * Describes one favorite route and fills itself from a route search result held in ResultCache.
 * Each build method looks up the cache item by key, casts its message to the driving, walking or
 * bus protobuf type, and copies the start and end points and names into new FavNode objects. It
 * builds pathName as a mode label followed by the start and end wd values. It then sets the type,
 * city and index fields and stores the whole message, encoded with ByteUtil.encode, in a JSON
 * object under FavoriteHistory.PB_FAV_KEY as routeJsonData.
 */
package com.baidu.platform.comapi.favorite;

import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.platform.comapi.basestruct.WpNode;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.ByteUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavSyncRoute {
	public int pathType;				// 收藏路径的类型(FavType)
	public int cityId;			    	// 城市id
	public int busType;					// 公汽的类型，市内公交还是城际公交
    public String pathName;				// 路径命名 
	public FavNode startNode;			// 起点信息
	public FavNode endNode;				// 终点信息
	public String addTimesec;			// 此条信息的添加时间
	public ArrayList<WpNode> wpnodes;	// 途径点信息
	public String routeJsonData; 		// 路线Json信息
	public int planKind;				// 路线方案策略
	public boolean bHaveData;
	public boolean isSync;				// 是否已经同步
	/**
	 * The bus builder sets this to the caller's index and the walking builder sets it to 0; the
	 * driving builder leaves it unchanged.
	 */
	public int busId;					// 数组的下标
	
	/**
	 * Package-private so only this package can set these; the public getters give read access.
	 */
	int nId;			// 数据ID
	int actionType;		// 操作类型
	int dataVersion;	// 版本
	
	public int getNID(){
		return nId;
	}
	
	public int getActionType(){
		return actionType;
	}
	
	public int getVersion(){
		return dataVersion;
	}
	
	/**
	 * 将驾车的cachekey构造成FavSyncRoute结构
	 * @param jsonKey 结果缓存的key
	 * @param nStPtType  起点坐标类型  
	 * @param nEnPtType  终点坐标类型
	 * @param strStName  起点name(显示给用户的地址名)
	 * @param strEnName  终点name(显示给用户的地址名)
	 * @param nCityId    城市id
	 */
	public void buildFavCarRouteFromRoute(String jsonKey, int nStPtType, int nEnPtType, String strStName, String strEnName, int nCityId){

		ResultCache cache = ResultCache.getInstance();
		ResultCache.Item item = cache.get(jsonKey);
		// A missing cache item leaves every field as it was.
		if (item == null) {
			return;
		}

		// The cast assumes the key names a driving result; any other message type throws
		// ClassCastException.
		Cars mCars = (Cars) item.messageLite;

		startNode  = new FavNode();
		endNode  = new FavNode();
		pathName = "驾车";				// 路径命名
		Cars.Option carsOption;

		if (mCars.hasOption()) {		// 添加起点
			carsOption = mCars.getOption();
			if( carsOption.hasStart() ){
				Cars.Option.Start start = carsOption.getStart();
				// 起点坐标
				startNode.pt = PBConvertUtil.decryptPointFromArray(start.getSptList());
				startNode.name = strStName;
				startNode.type = 1;
				startNode.cityId = nCityId;
				// pathName grows as label + start wd + end wd; for example, wd values A and B give
				// the driving label followed by AB.
				pathName += start.getWd();
			}
			// 添加终点
			if( carsOption.getEndCount() > 0 ){
				// Only the last End entry is used as the destination.
				Cars.Option.End end = carsOption.getEnd(carsOption.getEndCount() - 1);
				// 终点坐标
				endNode.pt = PBConvertUtil.decryptPointFromArray(end.getSptList());
				endNode.name = strEnName;
				endNode.type = 1;
				endNode.cityId = nCityId;
				pathName += end.getWd();
			}	
		}
		else{
			// Without an option the method stops after creating empty nodes and setting pathName,
			// so pathType, cityId and the route data keep their earlier values.
			return;
		}
		
		// 添加路径类型
		pathType = FavType.CAR_ROUTE_RESULT;
		cityId = nCityId;
		
		// 添加路线数据
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put(FavoriteHistory.PB_FAV_KEY, ByteUtil.encode(mCars.toByteArray()));
			// bHaveData is true only when the put succeeds; on JSONException routeJsonData keeps
			// its previous value.
			bHaveData = true;
			routeJsonData = jsonData.toString();
		} catch (JSONException e1) {
			bHaveData = false;
		}
	}
	
	/**
	 * 将步行的cachekey构造成FavSyncRoute结构
	 * @param jsonKey 结果缓存的key
	 * @param nStPtType  起点坐标类型  
	 * @param nEnPtType  终点坐标类型
	 * @param strStName  起点name(显示给用户的地址名)
	 * @param strEnName  终点name(显示给用户的地址名)
	 */
	public void buildFavFootRouteFromRoute(String jsonKey, int nStPtType, int nEnPtType, 
										   String strStName, String strEnName){

		ResultCache cache = ResultCache.getInstance();
		ResultCache.Item item = cache.get(jsonKey);
		if (item == null) {
			return;
		}

		WalkPlan mWalkPlan = (WalkPlan) item.messageLite;

		startNode  = new FavNode();
		endNode  = new FavNode();
		pathName = "步行";						// 路径命名
		WalkPlan.Option walkOption;
		// Stays 0 when the result has no current city; this value becomes the route-level cityId.
		int currentCityId = 0;

		// 获取当前定位的城市id
		if( mWalkPlan.hasCurrentCity()){
			currentCityId = mWalkPlan.getCurrentCity().getCode();
		}

		// 设置方案策略和起终点
		if (mWalkPlan.hasOption()) {
			walkOption = mWalkPlan.getOption();
			// 方案策略
			planKind = walkOption.getSy();

			// 添加起点
			if( walkOption.hasStart() ){
				WalkPlan.Option.Start start = walkOption.getStart();
				// 起点坐标
				startNode.pt = PBConvertUtil.decryptPointFromArray(start.getSptList());
				startNode.name = strStName;
				startNode.uId = start.getUid();
				startNode.type = 1;

				if(walkOption.hasStartCity()){
					WalkPlan.Option.StartCity startCity = walkOption.getStartCity();
					// The start node takes the start city's code, while the route's cityId comes
					// from the current city instead.
					startNode.cityId = startCity.getCode();
				}

				pathName += start.getWd();
			}

			// 添加终点
			if( walkOption.getEndCount() > 0 ){
				WalkPlan.Option.End end = walkOption.getEnd( walkOption.getEndCount() - 1);
				// 终点坐标
				endNode.pt = PBConvertUtil.decryptPointFromArray(end.getSptList());
				endNode.name = strEnName;
				endNode.uId = end.getUid();
				endNode.type = 1;

				if(walkOption.getEndCityCount() > 0){
					// The end node's city is the last EndCity entry, matching the last End entry
					// chosen above.
					endNode.cityId = walkOption.getEndCity(walkOption.getEndCityCount() - 1).getCode();
				}
				pathName += end.getWd();
			}
		}

		// 添加路径类型
		pathType = FavType.FOOT_ROUTE_RESULT;
		// Unlike the driving builder, walking and bus results with no option still reach this
		// point, so the path type and data are set while the start and end nodes stay empty.
		cityId = currentCityId;
		busId = 0;

		// 添加路线数据
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put(FavoriteHistory.PB_FAV_KEY, ByteUtil.encode(mWalkPlan.toByteArray()));
			bHaveData = true;
			routeJsonData = jsonData.toString();
		} catch (JSONException e1) {
			bHaveData = false;
		}
	}
	
	/**
	 * 将公交换成的cachekey构造成FavSyncRoute结构
	 * @param jsonKey 结果缓存的key
	 * @param nIndex  收藏数据的索引
	 * @param nStPtType  起点坐标类型  
	 * @param nEnPtType  终点坐标类型
	 * @param strStName  起点name(显示给用户的地址名)
	 * @param strEnName  终点name(显示给用户的地址名)
	 * @param nBusType 公汽的类型
	 * @param cityid 城市id，为0时取当前城市
	 */
	public void buildFavBusRouteFromRoute(String jsonKey, int nIndex, int nStPtType, int nEnPtType,
										   String strStName, String strEnName, int nBusType, int cityid){

		ResultCache cache = ResultCache.getInstance();
		ResultCache.Item item = cache.get(jsonKey);
		if (item == null) {
			return;
		}

		Bus mBus = (Bus) item.messageLite;

		startNode  = new FavNode();
		endNode  = new FavNode();
		pathName = "公交";					// 名称命名
		Bus.Option busOption;
		
		int city_id=cityid;
		
		// 获取当前定位的城市id
		if( cityid == 0 && mBus.hasCurrentCity()){
			// A caller cityid of 0 means the result's current city is used; if the result has
			// none, cityId stays 0.
			city_id = mBus.getCurrentCity().getCode();
		}

		// 设置方案策略和起终点
		if (mBus.hasOption()) {
			busOption = mBus.getOption();
			// 方案策略
			planKind = busOption.getSy();

			// 添加起点
			if( busOption.hasStart() ){
				Bus.Option.Start start = busOption.getStart();
				// 起点坐标
				startNode.pt = PBConvertUtil.decryptPointFromArray(start.getSptList());
				startNode.name = strStName;
				startNode.uId = start.getUid();
				startNode.type = 1;
				pathName += start.getWd();
			}

			// 添加终点
			if( busOption.hasEnd() ){
				// Bus nodes get a uid but no cityId, so both nodes keep a city of 0.
				Bus.Option.End end = busOption.getEnd();
				// 终点坐标
				endNode.pt = PBConvertUtil.decryptPointFromArray(end.getSptList());
				endNode.name = strEnName;
				endNode.uId = end.getUid();
				endNode.type = 1;
				pathName += end.getWd();
			}
		}

		// 添加路径类型
		pathType = nBusType;
		cityId = city_id;
		busId = nIndex;

		// 添加路线数据
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put(FavoriteHistory.PB_FAV_KEY, ByteUtil.encode(mBus.toByteArray()));
			bHaveData = true;
			routeJsonData = jsonData.toString();
		} catch (JSONException e1) {
			bHaveData = false;
		}
	}
}
