/*
 * Lays out, draws and hit-tests its children in a frame turned by orientation 0 to 3, where 1 is
 * unrotated and 0 and 2 are quarter turns that swap width and height. onMeasure gives LinearLayout
 * swapped sizes, applyRotation then builds a forward matrix for touch points and its inverse for
 * drawing and dirty rectangles, and setRotationMode triggers a new layout pass.
 */
package com.baidu.ar.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class RotateLayout extends LinearLayout {
	static boolean sScreenLocked = false;
	/**
	 * Every attached instance registers here under the list's own lock and leaves on detach.
	 */
	static ArrayList<RotateLayout> sInstances = new ArrayList<RotateLayout>();

	Matrix rotateMatrix = new Matrix();
	Matrix inverseMatrix = new Matrix();
	RectF rotatedRect = new RectF();
	Rect contentBounds = new Rect();
	Region dirtyRegion = new Region();
	boolean autoRotate = true;

	private int orientation = 1;

	public RotateLayout(Context context) {
		this(context, null);
	}

	public RotateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		canvas.concat(inverseMatrix);
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// For orientation 0 with measured width 100, the forward matrix turns a touch at (30, 10)
		// into (10, 70), that is (y, width - x).
		float[] mapPoints = new float[] { event.getX(), event.getY() };
		rotateMatrix.mapPoints(mapPoints);
		int x = (int) mapPoints[0];
		int y = (int) mapPoints[1];
		event.setLocation(x, y);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		float x = -event.getY();
		float y = event.getX();
		event.setLocation(x, y);
		return super.dispatchTrackballEvent(event);
	}

	@Override
	public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
		// Moves the child's dirty rectangle into this view's space, maps it through the inverse
		// matrix, rounds outward to cover partial pixels, and invalidates here; returning null
		// ends the walk up the parents.
		dirty.offset(location[0], location[1]);
		rotatedRect.set(dirty);
		inverseMatrix.mapRect(rotatedRect);
		rotatedRect.roundOut(dirty);
		invalidate(dirty);
		return null;
	}

	@Override
	protected void onAttachedToWindow() {
		synchronized (sInstances) {
			sInstances.add(this);
			// Attaching resets orientation to 1 unless auto-rotation is off or the screen is
			// locked.
			if (autoRotate && !sScreenLocked)
				setRotationMode(1);
			super.onAttachedToWindow();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		synchronized (sInstances) {
			sInstances.remove(this);
			super.onDetachedFromWindow();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (this.orientation == 0 || this.orientation == 2) {
			super.onLayout(changed, top, left, bottom, right);
			contentBounds.left = top;
			contentBounds.top = left;
			contentBounds.right = bottom;
			contentBounds.bottom = right;
		} else {
			super.onLayout(changed, left, top, right, bottom);
			contentBounds.left = left;
			contentBounds.top = top;
			contentBounds.right = right;
			contentBounds.bottom = bottom;
		}

		// accumulate the laid-out bounds
		dirtyRegion.union(contentBounds);
	}

	@Override
	public boolean gatherTransparentRegion(Region region) {
		boolean result = super.gatherTransparentRegion(region);
		// Removes every area laid out so far, accumulated in dirtyRegion, from the transparent
		// region passed in.
		region.op(dirtyRegion, Region.Op.DIFFERENCE);
		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (this.orientation == 0 || this.orientation == 2) {
			// With a 480 wide, 800 high spec at orientation 0, LinearLayout measures against 800
			// by 480, and applyRotation swaps the result back to 480 by 800.
			super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		applyRotation();
	}

	protected void applyRotation() {
		if (this.orientation == 0 || this.orientation == 2) {
			setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
		}

		rotateMatrix.reset();
		switch (this.orientation) {
		case 0:
			rotateMatrix.setRotate(270);
			rotateMatrix.postTranslate(0, getMeasuredWidth());
			break;

		case 1:
			// our axis is already aligned
			break;

		case 2:
			rotateMatrix.setRotate(90);
			rotateMatrix.postTranslate(getMeasuredHeight(), 0);
			break;

		case 3:
			// draw upside-down
			rotateMatrix.setRotate(180);
			rotateMatrix.postTranslate(getMeasuredWidth(), getMeasuredHeight());
			break;
		}

		// the inverse is used when drawing and invalidating
		rotateMatrix.invert(inverseMatrix);
	}

	public void setRotationMode(int orientation) {
		// force a repaint
		if (this.orientation != orientation) {
			this.orientation = orientation;

			requestLayout();
			postInvalidate();
		}
	}
}
