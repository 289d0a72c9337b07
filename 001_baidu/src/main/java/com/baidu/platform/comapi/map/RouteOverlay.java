/*
 * Route layer that draws a cached route search result. getData takes the base data as a key into
 * ResultCache and passes a walk plan or bus message to its provider, which builds the render
 * string. For bus results the chosen route comes from routeIndex, so setBusRouteIndex should be
 * called before the map asks for data.
 */
package com.baidu.platform.comapi.map;

import android.os.Bundle;

import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.platform.comapi.map.provider.BusRouteProvider;
import com.baidu.platform.comapi.map.provider.WalkRouteProvider;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comjni.map.basemap.AppBaseMap;
import com.google.protobuf.micro.MessageMicro;

/**
 * 路线图层
 */
public class RouteOverlay extends InnerOverlay {
	/**
	 * Index of the bus route to draw; it defaults to 0, is passed to BusRouteProvider and is sent
	 * out by getParam under the key "routeIndex".
	 */
	int routeIndex;

	/**
	 * 构造函数
	 */
	public RouteOverlay() {
		super(12);
	}

	/**
	 * @param baseMap
	 *            - 底图句柄
	 * */
	public RouteOverlay(AppBaseMap baseMap) {
		super(12, baseMap);
	}

	public void setBusRouteIndex(int index) {
		routeIndex = index;
	}

	@Override
	public Bundle getParam() {
		Bundle bundle = new Bundle();
		bundle.putInt("routeIndex", routeIndex);
		return bundle;
	}

	/**
	 * 获取Item类型，此图层返回 -1。
	 * */
	@Override
	public int getType() {
		return -1;
	}

	@Override
	public String getData() {
		// When no cache entry exists, or the message is neither a walk plan nor a bus result, the
		// base data string is returned unchanged.
		String uid = super.getData();
		ResultCache.Item item = ResultCache.getInstance().get(uid);
		if (item != null) {
			MessageMicro messageLite = item.messageLite;
			if (messageLite instanceof WalkPlan) {
				return getWalk((WalkPlan) messageLite);
			} else if (messageLite instanceof Bus) {
				return getBus((Bus) messageLite);
			}
		}
		return super.getData();
	}

	private String getWalk(WalkPlan walkPlan) {
		WalkRouteProvider walkRoute = new WalkRouteProvider(walkPlan);
		return walkRoute.getRenderData();
	}

	private String getBus(Bus bus) {
		BusRouteProvider busRoute = new BusRouteProvider(bus, routeIndex);
		return busRoute.getRenderData();
	}

}
