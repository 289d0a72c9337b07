/*
 * Tracks touches on the main map view for the streetscape page. It records the last down or move
 * position and keeps a static touchDown flag that the bird-eye listener checks. It forwards each
 * event to a gesture helper supplied from outside. Events are consumed and ignored while the
 * bird-eye view has a touch. reset drops this singleton and the gesture listener's singleton, so
 * both are rebuilt on next use.
 */
package com.baidu.components.street.listener;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.components.street.core.GestureHelper;
import com.baidu.components.street.core.LogUtil2;
import com.baidu.components.street.page.StreetscapePage;

public class SSMainMapViewOnTouchListener
  implements View.OnTouchListener
{
  private GestureHelper gestureDetector;
  public float lastX = 0.0F; public float lastY = 0.0F;
  private static SSMainMapViewOnTouchListener instance;
  private static int pendingTouches = 0;
  static boolean touchDown = false;

  private SSMainMapViewOnTouchListener()
  {
    this.gestureDetector = null;
    touchDown = false;
  }

  public static SSMainMapViewOnTouchListener getInstance() {
    if (instance == null) {
      instance = new SSMainMapViewOnTouchListener();
    }
    return instance;
  }

  public void reset() {
    instance = null;
    StreetGestureListener.getInstance().clearInstance();
  }

  public void setGestureDetector(GestureHelper gestureDetector)
  {
    // Until this is called the helper is null, and events are only tracked, never forwarded.
    this.gestureDetector = gestureDetector;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    boolean returnValue = false;

    // ignore touches while the bird eye map view is being touched
    if (!SSBirdEyeMapViewOnTouchListener.touchActive) {
      LogUtil2.debug("click start:" + System.currentTimeMillis());
      // Position and touchDown are tracked only while the streetscape page shows.
      if (StreetscapePage.isShowing) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
          this.lastX = event.getX();
          this.lastY = event.getY();
        }
        else if (event.getAction() == MotionEvent.ACTION_DOWN) {
          this.lastX = event.getX();
          this.lastY = event.getY();
          touchDown = true;
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
          touchDown = false;
        }
      }
      if (this.gestureDetector != null) {
        this.gestureDetector.onTouchEvent(event);
      }

      returnValue = false;
    } else {
      // True consumes the event, so neither position tracking nor the gesture helper sees it.
      returnValue = true;
    }

    return returnValue;
  }
}
