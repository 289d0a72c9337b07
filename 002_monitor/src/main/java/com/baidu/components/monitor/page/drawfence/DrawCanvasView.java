/*
 * Lets the user trace a fence with one finger and draws the trace as a red polyline. Every touch
 * position goes into the shared FenceState singleton. When the finger lifts, the view turns input
 * off, marks the stroke finished and runs updateClosed. It then calls the UpListener, which
 * decides whether the trace is accepted. A translucent rectangle over the stroke's extremes is
 * drawn only when FenceState reports both complete and closed.
 */
package com.baidu.components.monitor.page.drawfence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * 手势绘制围栏的画布
 */
public class DrawCanvasView extends View {
	
	// 绘制状态控制
	private FenceState fenceState = null;
	
	// 绘制画笔
	private Paint paint = null;
	
	//上抬触摸监听器
	public interface UpListener{
		/**
		 * Called once per finger lift, after FenceState.updateClosed has run; this view always
		 * passes a null bitmap.
		 */
		public void onCaptured(Bitmap bitmap);
	}
	
	private UpListener listener;
	
	
	public DrawCanvasView(Context context) {
		super(context);
		
		// The same singleton is used by FenceDrawController, so its reset and enable calls decide
		// what this view draws and whether it records touches.
		fenceState = FenceState.getInstance();
		
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(5);
	}

	public DrawCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		fenceState = FenceState.getInstance();
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(6);

		setEnabled(true);
	}

	public void setUpListener(UpListener listener) {
		this.listener = listener;
	}
    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		List<Point> points = fenceState.getPoints();
		// Lines are drawn only once more than two points exist, joining each point to the next
		// without a closing segment; three points give segments 0–1 and 1–2.
		if (null != points && points.size() > 2) {
			for (int i = 0; i < points.size() - 1; i++) {
				canvas.drawLine(points.get(i).x, points.get(i).y,
						points.get(i + 1).x, points.get(i + 1).y, paint);
			}
			
		}
		
		if (fenceState.isComplete() && fenceState.isClosed()) {
			paint.setStyle(Style.FILL);
			// Fill colour is green with alpha 0x50, about 31% opacity.
			paint.setARGB(0x50, 0, 0xc8, 0);
			canvas.drawRect(fenceState.getLeftPoint().x,
					fenceState.getTopPoint().y, fenceState.getRightPoint().x,
					fenceState.getBottomPoint().y, paint);
			// The shared paint is restored to opaque red stroke so the next onDraw draws its lines
			// as before.
			paint.setColor(Color.RED);
			paint.setAlpha(255);
			paint.setStyle(Style.STROKE);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches count only while FenceState is enabled, and only single-pointer events are
		// taken; multi-touch events are ignored.
		if (fenceState.isEnabled()
				&& event.getPointerCount() <= 1) { /* 只处理单触控点 */
			// A point is recorded for every action, including DOWN and UP, so the lift position is
			// the last point of the stroke.
			fenceState.addPoint(new Point((int) event.getX(), (int) event.getY()));
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				break;
			// Disabling stops recording until the controller re-enables input. updateClosed must
			// run before the listener, because the listener reads isClosed. The listener must be
			// set before the first lift.
			case MotionEvent.ACTION_UP:
				fenceState.setEnabled(false);
				fenceState.setFinished(true);
				fenceState.updateClosed();
				Bitmap bm = null;
				listener.onCaptured(bm);
				break;
			default:
			}
			invalidate();
		}
		// Every touch is consumed, even while drawing is disabled.
		return true;
	}

}
