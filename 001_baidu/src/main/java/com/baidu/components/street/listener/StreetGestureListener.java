/*
 * Gesture callbacks for the street map view. Long presses go to the map controller. Single taps
 * schedule a delayed message 0, which posts a LoadState with loaded true. Double taps and
 * cancelPendingToggle remove any pending message, so a tap followed within 300 ms by a double tap
 * or a street click posts nothing.
 */
package com.baidu.components.street.listener;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.baidu.components.street.model.LoadState;
import com.baidu.components.street.core.GestureHelper;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import de.greenrobot.event.EventBus;

public class StreetGestureListener extends GestureHelper.SimpleGestureListener
{
  private MapGLSurfaceView mapView;
  private Handler handler;
  private static StreetGestureListener instance;
  public final int gestureState = 0;

  private StreetGestureListener()
  {
    this.mapView = MapViewFactory.getInstance().getMapView();
    this.handler = new ToggleScreenHandler();
  }

  public static StreetGestureListener getInstance() {
    if (instance == null) {
      instance = new StreetGestureListener();
    }
    return instance;
  }

  @Override
  public void onLongPress(MotionEvent e)
  {
    this.mapView.getController().handleLongClick(e);
  }

  // a single tap toggles the screen after a short delay unless another gesture cancels it
  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    this.handler.removeMessages(0);
    // Removing first keeps at most one toggle pending. When onSingleTapUp and onSingleTapConfirmed
    // both fire for one tap, each restarts the 300 ms wait, so a single LoadState is posted 300 ms
    // after the later one.
    this.handler.sendEmptyMessageDelayed(0, 300L);
    return super.onSingleTapUp(e);
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    this.handler.removeMessages(0);
    this.handler.sendEmptyMessageDelayed(0, 300L);
    return super.onSingleTapConfirmed(e);
  }

  @Override
  public boolean onDoubleTap(MotionEvent e) {
    this.handler.removeMessages(0);
    return super.onDoubleTap(e);
  }

  public void cancelPendingToggle() {
    this.handler.removeMessages(0);
  }

  public void clearInstance() {
    // The next getInstance builds a new listener with a fresh handler; messages already queued on
    // the old handler are not removed here.
    instance = null;
  }

  private class ToggleScreenHandler extends Handler {
    private ToggleScreenHandler() {
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 0:
        LoadState e = new LoadState();
        e.loaded = true;
        EventBus.getDefault().post(e);
        break;
      }
    }
  }
}
