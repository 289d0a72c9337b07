package com.baidu.mapframework.common.mapview;

import android.content.Context;

import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.mapview.action.BubbleViewAction;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapViewListener;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 共用地图视图的点击监听。创建状态时把自己设为地图的监听并开始处理泡泡事件；点击地图上的
 * 对象时按对象类型分给指南针、定位点、收藏点和底图标注四个方法；地图动画结束时发出
 * MapAnimationFinishEvent，其余回调默认不做任何事。
 */
public abstract class BaseMapViewListener implements MapViewListener, Stateful {

    /** 地图对象类型：指南针 */
    public static final int TYPE_COMPASS = 19;
    /** 地图对象类型：我的位置 */
    public static final int TYPE_LOCATION_POINT = 20;
    /** 地图对象类型：收藏点 */
    public static final int TYPE_FAVOURITE_POI = 21;

    protected Context mContext;
    protected MapGLSurfaceView mMapView;
    private BubbleViewAction mBubbleViewAction;

    public BaseMapViewListener() {
        this(MapSdk.getContext());
    }

    public BaseMapViewListener(Context context) {
        mContext = context;
        mMapView = MapViewFactory.getInstance().getMapView();
    }

    @Override
    public void onStateCreate() {
        mMapView.getController().setMapViewListener(this);
        if (mBubbleViewAction == null) {
            mBubbleViewAction = new BubbleViewAction();
        }
        mBubbleViewAction.onStateCreate();
    }

    @Override
    public void onStateDestroy() {
        if (mBubbleViewAction != null) {
            mBubbleViewAction.onStateDestroy();
        }
    }

    public boolean isBubbleViewShow() {
        return mBubbleViewAction != null && mBubbleViewAction.isBubbleViewShow();
    }

    protected abstract void onCompassClick(MapObj mapObj);

    protected abstract void onLocationPointClick(MapObj mapObj);

    protected abstract void onFavouritePoiClick(MapObj mapObj);

    protected abstract void onPoiMarkerClick(MapObj mapObj);

    /**
     * 只处理第一个对象
     */
    @Override
    public void onClickedMapObj(List<MapObj> mapObjArray) {
        if (mapObjArray == null || mapObjArray.isEmpty()) {
            return;
        }
        MapObj mapObj = mapObjArray.get(0);
        switch (mapObj.nType) {
            case TYPE_COMPASS:
                onCompassClick(mapObj);
                break;
            case TYPE_LOCATION_POINT:
                onLocationPointClick(mapObj);
                break;
            case TYPE_FAVOURITE_POI:
                onFavouritePoiClick(mapObj);
                break;
            default:
                onPoiMarkerClick(mapObj);
                break;
        }
    }

    @Override
    public void onClickedBackground(int x, int y) {
    }

    @Override
    public void onClickedItem(int index, GeoPoint pt, int layerId) {
    }

    @Override
    public void onClickedPopup(int index) {
    }

    @Override
    public void onClickedPoiObj(List<MapObj> poiObjArray) {
    }

    @Override
    public void onClickedRouteObj(List<MapObj> routeObjArray) {
    }

    @Override
    public void onClickedRouteLabelObj(List<MapObj> routeLabelObjArray) {
    }

    @Override
    public void onClickedIndoorMapObj(List<MapObj> indoorObjArray) {
    }

    @Override
    public void onClickedItsMapObj(List<ItsMapObj> itsMapObjArray) {
    }

    @Override
    public void onClickedStreetIndoorPoi(MapObj mapObj) {
    }

    @Override
    public void onClickedStreetPopup(String streetId) {
    }

    @Override
    public void onClickStreetArrow(MapObj mapObj) {
    }

    /**
     * 通知各个图层动作地图动画已结束
     */
    @Override
    public void onMapAnimationFinish() {
        EventBus.getDefault().post(new MapAnimationFinishEvent());
    }
}
