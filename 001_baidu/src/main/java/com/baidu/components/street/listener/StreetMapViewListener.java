/*
 * Map view listener for the street view. It turns clicks on street POIs and arrows into EventBus
 * events that carry the main map's current status, and it forwards overlay item taps. Each street
 * click first cancels StreetGestureListener's pending single-tap toggle, so clicking a map object
 * does not also post a LoadState. Compass, location, favourite and marker clicks are ignored.
 */
package com.baidu.components.street.listener;

import android.text.TextUtils;

import com.baidu.components.street.model.StreetEmpty;
import com.baidu.components.street.model.PanoState;
import com.baidu.components.street.model.LoadState;
import com.baidu.components.street.model.StreetState;
import com.baidu.mapframework.common.beans.map.OverlayItemClickedEvent;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.Overlay;

import de.greenrobot.event.EventBus;

import java.util.List;

public class StreetMapViewListener extends BaseMapViewListener
{
  public void onClickedBackground(int x, int y)
  {
    LoadState loadStateEvent = new LoadState();
    loadStateEvent.loaded = true;
  }

  public void onClickedStreetIndoorPoi(MapObj mapObj) {
    StreetGestureListener.getInstance().cancelPendingToggle();
    MapController controller = MapViewFactory.getInstance().getMapView().getController();
    int type = mapObj.nType;
    PanoState poiInfoEvent = new PanoState();
    poiInfoEvent.poiUid = mapObj.ssPoiUid;
    poiInfoEvent.type = type;
    // The map status is read at click time and before the type check, so it matches the view the
    // user tapped even when no event ends up posted.
    poiInfoEvent.mapStatus = controller.getMapStatus();

    // Type 1234 sets indoorId from ssIndoorId and sets loaded only when that is non-empty. 2000
    // posts StreetEmpty, 1236 posts without an indoor id, and other types post nothing.
    if (1234 == type) {
      poiInfoEvent.indoorId = mapObj.ssIndoorId;
      if (!TextUtils.isEmpty(poiInfoEvent.indoorId))
        poiInfoEvent.loaded = true;
      else {
        poiInfoEvent.loaded = false;
      }
      EventBus.getDefault().post(poiInfoEvent);
    } else if (2000 == type) {
      StreetEmpty indoorIconClickEvent = new StreetEmpty();
      EventBus.getDefault().post(indoorIconClickEvent);
    } else if (1236 == type) {
      EventBus.getDefault().post(poiInfoEvent);
    }
  }

  /**
   * Packs the arrow's pano id, geographic x and y, height and rotation into one StreetState
   * together with the current map status.
   */
  public void onClickStreetArrow(MapObj mapObj) {
    StreetGestureListener.getInstance().cancelPendingToggle();
    MapController controller = MapViewFactory.getInstance().getMapView().getController();
    StreetState arrowClickEvent = new StreetState();
    arrowClickEvent.mapStatus = controller.getMapStatus();
    arrowClickEvent.panoId = mapObj.ssPanoId;
    arrowClickEvent.geoX = mapObj.geoPt.x;
    arrowClickEvent.geoY = mapObj.geoPt.y;
    arrowClickEvent.geoZ = mapObj.ssZ;
    // The cast truncates, e.g. 359.7 becomes 359.
    arrowClickEvent.rotation = ((int)mapObj.ssRotation);
    EventBus.getDefault().post(arrowClickEvent);
  }

  protected void onCompassClick(MapObj mapObj)
  {
  }

  protected void onLocationPointClick(MapObj mapObj)
  {
  }

  protected void onFavouritePoiClick(MapObj mapObj)
  {
  }

  protected void onPoiMarkerClick(MapObj mapObj)
  {
  }

  public void onClickedItem(int index, GeoPoint pt, int layerID)
  {
    // The generic event is posted before overlays are asked, so subscribers get it whether or not
    // an overlay handles the tap.
    EventBus.getDefault().post(new OverlayItemClickedEvent(index, pt, layerID));
    dispatchOverlayTap(index, pt, layerID);
  }

  /**
   * Offers the tap to each type-27 overlay, first by geographic point. If that overlay does not
   * handle it, the index is valid and the layer matches, the index is offered too. For example,
   * index 3 on layer 5 reaches onTap(3) only on an overlay whose mLayerID is 5. A null point, or a
   * null or empty overlay list, skips everything.
   */
  private void dispatchOverlayTap(int index, GeoPoint point, int layerId) {
    List<Overlay> overlays = this.mMapView.getOverlays();
    if ((overlays != null) && (!overlays.isEmpty()))
      for (Overlay overlay : overlays) {
        // only overlays of type 27 are itemized overlays that handle taps
        if (overlay.mType != 27)
          continue;
        if (point != null) {
          boolean handled = ((ItemizedOverlay)overlay).onTap(point, this.mMapView);
          if ((!handled) && 
            (index != -1) && (layerId == overlay.mLayerID))
            ((ItemizedOverlay)overlay).onTap(index);
        }
      }
  }
}
