/*
 * Turns the city heat map of the base map on and off. It follows HotLayerEvent posts, the hot map
 * switch in GlobalConfig, and after each map animation whether the data engine reports hot map
 * data for the current city. mIsLayerShowing means ShowHotMap is called only when the shown state
 * actually changes.
 */
package com.baidu.mapframework.common.mapview.action;

import com.baidu.mapframework.common.beans.map.HotLayerEvent;
import com.baidu.mapframework.common.beans.map.LayerHide;
import com.baidu.mapframework.common.beans.map.LayerShow;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.map.MapController;

import de.greenrobot.event.EventBus;

public class HotLayerAction implements Stateful {

    private EventBus mEventBus = EventBus.getDefault();
    private MapController mMapController ;
    /**
     * Static, so a new instance starts from the state the last instance left. It changes only when
     * a base map exists.
     */
    private static boolean mIsLayerShowing = false;

    public HotLayerAction(){
        // The controller is captured at construction, so the factory's map view must already
        // exist.
        mMapController = MapViewFactory.getInstance().getMapView().getController();
    }

    @Override
    public void onStateCreate() {
        mEventBus.register(this);
        if(GlobalConfig.getInstance().isHotMapLayerOn()){
            showLayer();
        } else {
            hideLayer();
        }
    }

    @Override
    public void onStateDestroy() {
        mEventBus.unregister(this);
    }

    public void onEventMainThread(HotLayerEvent event) {
        GlobalConfig globalConfig = GlobalConfig.getInstance();
        if(event instanceof LayerHide) {
            globalConfig.setHotMapLayerOnOff(false);
            hideLayer();
        } else if(event instanceof LayerShow){
            // Showing the layer also clears the "new" hot map flag in GlobalConfig.
            globalConfig.setHotMapLayerNewOnOff(false);
            globalConfig.setHotMapLayerOnOff(true);
            showLayer();
        }
    }

    public void onEventMainThread(MapAnimationFinishEvent event) {
        // This has an effect only when the switch is on. Then the layer is shown when the city has
        // hot map data and hidden when it does not.
        boolean hotCityOpened = MapDataEngine.getInstance().getHotMapCityInfo();
        if (!hotCityOpened && GlobalConfig.getInstance().isHotMapLayerOn()) {
            hideLayer();
        }else if (hotCityOpened && GlobalConfig.getInstance().isHotMapLayerOn()) {
            showLayer();
        }
    }

    private void showLayer(){
        // Without a base map, neither the call nor the flag changes.
        if (mMapController.getBaseMap() != null) {
            if(!mIsLayerShowing){
                mMapController.getBaseMap().ShowHotMap(true, MapController.HeatMapType.CITY.getId());
            }
            mIsLayerShowing = true;
        }
    }

    private void hideLayer(){
        if (mMapController.getBaseMap() != null) {
            if(mIsLayerShowing){
                mMapController.getBaseMap().ShowHotMap(false, MapController.HeatMapType.CITY.getId());
            }
            mIsLayerShowing = false;
        }
    }

}
