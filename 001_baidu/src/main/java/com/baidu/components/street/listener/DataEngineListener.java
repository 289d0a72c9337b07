/*
 * Turns map data engine callbacks, each a message code with a status, into EventBus events for the
 * streetscape views. A single shared instance is created on the first getInstance call.
 * onGetDataEngineRst logs each pair, then switches on the message. Codes other than 70 and 90 to
 * 94 are only logged.
 */
package com.baidu.components.street.listener;

import com.baidu.components.street.model.FlagEvent;
import com.baidu.components.street.model.StreetHint;
import com.baidu.components.street.model.StreetMarker;
import com.baidu.components.street.model.StreetMode;
import com.baidu.components.street.model.StreetToggle;
import com.baidu.components.street.model.ValueEvent;
import com.baidu.components.street.core.LogUtil2;
import com.baidu.components.street.core.MapStatusSync;
import com.baidu.components.street.command.CommandException;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.dataengine.MapDataEngineListener;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import de.greenrobot.event.EventBus;

public class DataEngineListener
  implements MapDataEngineListener
{
  public static DataEngineListener instance;

  public static DataEngineListener getInstance()
  {
    if (instance == null) {
      instance = new DataEngineListener();
    }
    return instance;
  }

  public void onGetDataEngineRst(int message, int status)
  {
    LogUtil2.debug("message:" + message + " result:" + status);
    // Messages 70 and 90 post a ValueEvent for either outcome: on a non-negative status 70 posts 2
    // and 90 posts 1, and a negative status posts 3 for both. Message 91 posts 3 on failure and
    // nothing otherwise.
    switch (message) {
    case 70:
      if (status >= 0) {
        ValueEvent event = new ValueEvent();
        event.value = 2;
        EventBus.getDefault().post(event);
      } else {
        ValueEvent event = new ValueEvent();
        event.value = 3;
        EventBus.getDefault().post(event);
      }
      break;
    case 90:
      if (status >= 0) {
        ValueEvent event = new ValueEvent();
        event.value = 1;
        EventBus.getDefault().post(event);
      } else {
        ValueEvent event = new ValueEvent();
        event.value = 3;
        EventBus.getDefault().post(event);
      }
      break;
    case 91:
      if (status < 0) {
        ValueEvent event = new ValueEvent();
        event.value = 3;
        EventBus.getDefault().post(event);
      }
      break;
    case 92:
      // Status 0 compares the centers of the main and duplicate map views by exact double
      // equality. For example, (100, 200, 0) on both posts StreetToggle enabled. A bird-eye center
      // of (100, 201, 0) instead posts StreetToggle disabled, then FlagEvent enabled.
      if (status == 0) {
        MapGLSurfaceView mainMapView = MapViewFactory.getInstance().getMapView();

        MapGLSurfaceView birdEyeMapView = MapViewFactory.getInstance().getDuplicateMapView();

        // both map views centered on the same point
        if ((mainMapView.getMapStatus().centerPtX == birdEyeMapView.getMapStatus().centerPtX) && (mainMapView.getMapStatus().centerPtY == birdEyeMapView.getMapStatus().centerPtY) && (mainMapView.getMapStatus().centerPtZ == birdEyeMapView.getMapStatus().centerPtZ))
        {
          StreetToggle event = new StreetToggle();
          event.enabled = true;
          EventBus.getDefault().post(event);
        }
        else if ((birdEyeMapView.getMapStatus().centerPtX != 0.0D) || (birdEyeMapView.getMapStatus().centerPtY != 0.0D) || (birdEyeMapView.getMapStatus().centerPtZ != 0.0D))
        {
          // Reached only when the centers differ and the bird-eye center is not all 0. If X, Y and Z
          // are all 0, status 0 posts nothing.
          StreetToggle event = new StreetToggle();
          event.enabled = false;
          EventBus.getDefault().post(event);
          FlagEvent locEvent = new FlagEvent();
          locEvent.enabled = true;
          EventBus.getDefault().post(locEvent);
        }
      }
      else if (status == 1) {
        FlagEvent locEvent = new FlagEvent();
        locEvent.enabled = false;
        EventBus.getDefault().post(locEvent);
      } else if (status == 2) {
        StreetMode streetModeEvent = new StreetMode();
        streetModeEvent.index = StreetMode.MODE_ON;
        EventBus.getDefault().post(streetModeEvent);
      } else if (status == 3) {
        StreetMode streetModeEvent = new StreetMode();
        streetModeEvent.index = StreetMode.MODE_OFF;
        EventBus.getDefault().post(streetModeEvent);
      } else if (status == 4) {
        StreetHint streetHintEvent = new StreetHint();
        EventBus.getDefault().post(streetHintEvent);
      }
      break;
    case 93:
      try
      {
        // A CommandException from the sync parser is swallowed, so message 93 cannot throw out of
        // this callback.
        MapStatusSync.getInstance().parse("#b #angle");
      }
      catch (CommandException e1)
      {
      }
      break;
    case 94:
      // Message 94 posts an empty StreetMarker whatever the status is.
      StreetMarker streetMarkerEvent = new StreetMarker();

      EventBus.getDefault().post(streetMarkerEvent);
    }
  }
}
