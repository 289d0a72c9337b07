/*
 * Shows, hides and refills the favourites overlay of the map view. It is driven by FavLayerEvent
 * posts and by the stored favourites switch in GlobalConfig. onStateCreate registers for events,
 * caches the map view and applies the stored switch; later events update the switch and then the
 * overlay. A refill reads all favourite data as one string and passes it through a main-looper
 * Handler, which clears the overlay, loads the string, shows the overlay and updates it.
 */
package com.baidu.mapframework.common.mapview.action;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.mapframework.common.beans.map.FavLayerEvent;
import com.baidu.mapframework.common.beans.map.LayerHide;
import com.baidu.mapframework.common.beans.map.LayerShow;
import com.baidu.mapframework.common.beans.map.LayerUpdate;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.map.FavoriteOverlay;
import com.baidu.platform.comapi.map.InnerOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import de.greenrobot.event.EventBus;

public class FavouriteLayerAction implements Stateful {
    private final static int MSG_UPDATE_FAVOURITE_LAYER = 1;
    /**
     * Set in onStateCreate. The layer methods and the handler dereference it, so they depend on
     * create having run first.
     */
    private MapGLSurfaceView mapView = null;

    @Override
    public void onStateCreate() {
        EventBus.getDefault().register(this);
        mapView = MapViewFactory.getInstance().getMapView();

        // When the switch is on, create both shows the overlay and reloads its data.
        if(GlobalConfig.getInstance().isFavouriteLayerOn()) {
            showLayer();
            updateLayer();
        } else {
            hideLayer();
        }
    }

    @Override
    public void onStateDestroy() {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(FavLayerEvent event) {
        GlobalConfig globalConfig = GlobalConfig.getInstance();
        // Any event that is not a LayerHide turns the switch on, even one that is neither a show
        // nor an update. An event that is both gets show first, then update.
        if(event instanceof LayerHide) {
            globalConfig.setFavouriteLayerOnOff(false);
            hideLayer();
        } else {
            globalConfig.setFavouriteLayerOnOff(true);
            if(event instanceof LayerShow) {
                showLayer();
            }
            if(event instanceof LayerUpdate) {
                updateLayer();
            }
        }

    }

    private void showLayer(){
        InnerOverlay favoriteOverlay = (InnerOverlay) mapView.getOverlay(FavoriteOverlay.class);
        // Only a hidden overlay is shown and updated; calling this on a shown one does nothing.
        if(favoriteOverlay != null && !favoriteOverlay.IsOverlayShow()) {
            favoriteOverlay.SetOverlayShow(true);
            favoriteOverlay.UpdateOverlay();
        }

    }

    private void hideLayer(){
        InnerOverlay favoriteOverlay = (InnerOverlay) mapView.getOverlay(FavoriteOverlay.class);
        if(favoriteOverlay!=null&&favoriteOverlay.IsOverlayShow()){
            // The overlay's data is cleared before it is hidden, and a render is requested so the
            // markers leave the screen.
            favoriteOverlay.clear();
            favoriteOverlay.SetOverlayShow(false);
            MapViewFactory.getInstance().getMapView().requestRender();
        }
    }


    private void updateLayer() {
        InnerOverlay favoriteOverlay = (InnerOverlay) mapView.getOverlay(FavoriteOverlay.class);
        // A hidden overlay is not refilled. A missing overlay falls through, and the handler then
        // finds it null and does nothing.
        if(favoriteOverlay!=null&&!favoriteOverlay.IsOverlayShow()) {
            return ;
        }
        //刷新我的收藏layer
        String favPois = FavoritePois.getPoiInstance().getAllFavInfo();
        // Even on the main thread, the refill runs later, after the current event handling
        // returns.
        mUiTaskHandler.sendMessage(mUiTaskHandler.obtainMessage(MSG_UPDATE_FAVOURITE_LAYER,favPois));


    }


    /**
     * Bound to the main looper, so overlay changes always happen on the UI thread.
     */
    private Handler mUiTaskHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_FAVOURITE_LAYER: {
                    String favPois = (String) msg.obj;
                    // A null string leaves the overlay as it is.
                    if (favPois != null) {
                        InnerOverlay favoriteOverlay = (InnerOverlay) mapView
                                .getOverlay(FavoriteOverlay.class);
                        if (favoriteOverlay != null) {
                            favoriteOverlay.clear();
                            favoriteOverlay.setData(favPois);
                            // The handler shows the overlay even if it was hidden between the post
                            // and the handling.
                            if (!favoriteOverlay.IsOverlayShow()) {
                                favoriteOverlay.SetOverlayShow(true);
                            }
                            favoriteOverlay.UpdateOverlay();
                        }
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }


    };
}
