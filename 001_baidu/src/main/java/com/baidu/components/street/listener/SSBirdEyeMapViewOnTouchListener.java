/*
 * Feeds touches on the duplicate (bird-eye) map view to a gesture helper, whose double taps go to
 * that view's controller. It blocks them while the main view holds a touch. It shares state with
 * SSMainMapViewOnTouchListener through package-level static flags, each listener reading the
 * other's, so a touch held on one view shuts the other out. A single instance is created lazily.
 */
package com.baidu.components.street.listener;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.components.street.core.GestureHelper;
import com.baidu.components.street.core.LogUtil2;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.map.MapController;

public class SSBirdEyeMapViewOnTouchListener
  implements View.OnTouchListener
{
  /**
   * Set by a down on this view and cleared by an up; SSMainMapViewOnTouchListener consumes and
   * drops its events while this is true.
   */
  static boolean touchActive = false;
  private static SSBirdEyeMapViewOnTouchListener instance;
  private GestureHelper gestureHelper;

  private SSBirdEyeMapViewOnTouchListener()
  {
    this.gestureHelper = new GestureHelper(MapSdk.getContext(), new DoubleTapListener());
    touchActive = false;
  }

  public static SSBirdEyeMapViewOnTouchListener getInstance() {
    if (instance == null) {
      instance = new SSBirdEyeMapViewOnTouchListener();
    }
    return instance;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    boolean returnValue = false;

    // ignore touches while the main map view is being touched
    if (!SSMainMapViewOnTouchListener.touchDown) {
      // Other actions leave touchActive as it was.
      if (event.getAction() == MotionEvent.ACTION_DOWN)
        touchActive = true;
      else if (event.getAction() == MotionEvent.ACTION_UP) {
        touchActive = false;
      }
      this.gestureHelper.onTouchEvent(event);
      returnValue = false;
    } else {
      // Returning true consumes the event, so neither the helper nor the view sees it while the
      // main view is pressed.
      returnValue = true;
    }

    return returnValue;
  }

  private class DoubleTapListener extends GestureHelper.SimpleGestureListener
  {
    private DoubleTapListener()
    {
    }

    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
      MapController controller = MapViewFactory.getInstance().getDuplicateMapView().getController();
      controller.handleStreetscapeDoubleTouch(e);
      LogUtil2.debug("double tap");

      return super.onDoubleTap(e);
    }
  }
}
