/*
 * Toggles the indoor map on the base map from IndoorLayerEvent posts, storing the choice in
 * GlobalConfig. onStateCreate applies the stored choice again. Each show or hide calls
 * ShowIndoorMap directly, with no cached state.
 */
package com.baidu.mapframework.common.mapview.action;

import com.baidu.mapframework.common.beans.map.IndoorLayerEvent;
import com.baidu.mapframework.common.beans.map.LayerHide;
import com.baidu.mapframework.common.beans.map.LayerShow;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.map.MapController;

import de.greenrobot.event.EventBus;

public class IndoorLayerAction implements Stateful {

    private EventBus mEventBus = EventBus.getDefault();
    private MapController mMapController ;

    public IndoorLayerAction(){
        // The controller is captured at construction, so the factory's map view must already
        // exist.
        mMapController = MapViewFactory.getInstance().getMapView().getController();
    }

    @Override
    public void onStateCreate() {
        mEventBus.register(this);
        if(GlobalConfig.getInstance().isIndoorLayerOn()){
            showLayer();
        } else {
            hideLayer();
        }
    }

    @Override
    public void onStateDestroy() {
        mEventBus.unregister(this);
    }

    public void onEventMainThread(IndoorLayerEvent event) {
        GlobalConfig globalConfig = GlobalConfig.getInstance();
        // The switch is saved even if no base map exists yet, so the next onStateCreate applies
        // it.
        if(event instanceof LayerHide) {
            globalConfig.setIndoorLayerOnOff(false);
            hideLayer();
        } else if(event instanceof LayerShow){
            globalConfig.setIndoorLayerOnOff(true);
            showLayer();
        }
    }

    private void showLayer(){
        if (mMapController.getBaseMap() != null) {
            mMapController.getBaseMap().ShowIndoorMap(true);
        }
    }

    private void hideLayer(){
        if (mMapController.getBaseMap() != null) {
            mMapController.getBaseMap().ShowIndoorMap(false);
        }
    }

}
