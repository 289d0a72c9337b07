/*
 * Builds the standard map frame by inflating the mapframe layout into this view. The map controls
 * are created as actions, each bound to the layout with ActionBinding. Those actions, together
 * with other layer, location and sensor listeners, are collected in a StatefulList. The map view
 * listener is one member of that list and can be swapped at runtime. The location action is kept
 * in a field so that the location mode can be reset later.
 */
package com.baidu.baidumaps.common.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.DefaultLocationChangeListener;
import com.baidu.mapframework.common.mapview.DefaultSensorEventListener;
import com.baidu.mapframework.common.mapview.GetLocatedAction;
import com.baidu.mapframework.common.mapview.LocationAction;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.common.mapview.action.CompassLayerAction;
import com.baidu.mapframework.common.mapview.action.FavouriteLayerAction;
import com.baidu.mapframework.common.mapview.action.HotLayerAction;
import com.baidu.mapframework.common.mapview.action.IndoorLayerAction;
import com.baidu.mapframework.common.mapview.action.LayerClearAction;
import com.baidu.mapframework.common.mapview.action.LocationMapAction;
import com.baidu.mapframework.common.mapview.action.MapLayerAction;
import com.baidu.mapframework.common.mapview.action.MapSearchLayer;
import com.baidu.mapframework.common.mapview.action.RoadConditionAction;
import com.baidu.mapframework.common.mapview.action.StreetscapeAction;
import com.baidu.mapframework.common.mapview.action.ZoomAction;
import com.baidu.mapframework.util.acd.ActionBinding;
import com.baidu.mapframework.util.acd.StatefulList;

public class DefaultMapLayout extends SimpleMapLayout {

    /**
     * Passes defStyleAttrs 0 to the base constructor and does not call initViews itself.
     */
    public DefaultMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * The only constructor here that calls initViews directly, after the base constructor returns.
     */
    public DefaultMapLayout(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        initViews(context);
    }

    public DefaultMapLayout(Context context){
        super(context, null);
    }

    /**
     * Sets the shared position status to NORMAL and redraws the location button; mLocationAction
     * is assigned in initViews, so that must have run first.
     */
    public void resetLocationMode() {
        //默认模式
        MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
        //刷新定位按钮
        mLocationAction.changeButtonUI();
    }

    @Override
    public void setMapViewListener(BaseMapViewListener mapViewListener) {
        // The old listener is destroyed and taken out of the list before it is replaced, which
        // keeps one listener in the list.
        if (this.mMapViewListener != null) {
            this.mMapViewListener.onStateDestroy();
            this.mStatefulList.remove(mMapViewListener);
        }
        if (this.mMapViewListener == null) {
            this.mMapViewListener = new StreetRoadMapView(mContext);
        }
        // The argument is stored, added to the list and has onStateCreate called on it at once, so
        // it must not be null.
        this.mMapViewListener = mapViewListener;
        this.mStatefulList.add(this.mMapViewListener);
        this.mMapViewListener.onStateCreate();
    }

    @Override
    protected void initViews(Context context) {
        mContext = context;
        // Inflated with this layout as the parent, so the mapframe views become its children.
        LayoutInflater.from(mContext).inflate(R.layout.mapframe, this);
        mStatefulList = new StatefulList();
        // Default listener, replaced through setMapViewListener.
        mMapViewListener = new StreetRoadMapView(mContext);

        // Seven actions are each bound to this layout through ActionBinding.startBinding;
        // layerClearAction is bound but is not added to the stateful list below.
        ZoomAction zoomAction = new ZoomAction(this);
        new ActionBinding(zoomAction, this).startBinding();
        mLocationAction = new LocationAction(this);
        new ActionBinding(mLocationAction, this).startBinding();
        RoadConditionAction roadConditionAction = new RoadConditionAction(this);
        new ActionBinding(roadConditionAction, this).startBinding();
        mMapLayerAction = new MapLayerAction(this);
        new ActionBinding(mMapLayerAction, this).startBinding();
        mStreetAction = new StreetscapeAction(this);
        new ActionBinding(mStreetAction, this).startBinding();
        layerClearAction = new LayerClearAction(this);
        new ActionBinding(layerClearAction, this).startBinding();
        mMapSearchAction = new MapSearchLayer(this);
        new ActionBinding(mMapSearchAction, this).startBinding();

        // The list holds, in this order: location, map view listener, layer type, zoom, street
        // view, search and road condition. After them come the compass, favourite, indoor,
        // heat-map, location-change, sensor, location-map and located actions, which are list
        // members only and are not bound with ActionBinding.
        mStatefulList.add(mLocationAction).add(mMapViewListener)
                // 地图类型
                .add(mMapLayerAction)
                // 缩放
                .add(zoomAction)
                // 地图街景
                .add(mStreetAction).add(mMapSearchAction)
                // 路况
                .add(roadConditionAction)
                // 车头朝上
                .add(new CompassLayerAction())
                // 常去地点
                .add(new FavouriteLayerAction())
                // 室内图
                .add(new IndoorLayerAction())
                // 热力、定位监听
                .add(new HotLayerAction()).add(new DefaultLocationChangeListener())
                // 感应器更新监听
                .add(new DefaultSensorEventListener())
                .add(new LocationMapAction())
                .add(new GetLocatedAction());
    }
}
