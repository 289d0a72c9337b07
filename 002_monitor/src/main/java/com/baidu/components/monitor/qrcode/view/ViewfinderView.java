/*
 * Draws the scanner overlay above a camera preview: a square viewfinder sized from the screen, a
 * mask outside it, a two-pixel border, a stretched corner bitmap and a centred hint string below.
 * The frame and hint position are computed once in the constructor, after the paints exist, and
 * getFrameRect returns that frame. While no result bitmap is set, each draw schedules a redraw of
 * the frame area 100 ms later; setting a result bitmap changes the mask colour and ends that loop.
 */
package com.baidu.components.monitor.qrcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.R;
import com.baidu.mapframework.api.ComAPIManager;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It masks the area outside the viewfinder
 * rectangle and draws the frame, its corners and a hint text below it.
 */
public final class ViewfinderView extends View {

	
	private static final int[] ALPHA_CYCLE = { 0, 64, 128, 192, 255, 192, 128, 64 };

	
	/**
	 * Static, so all instances share it and each constructor overwrites it; it must be set before
	 * initPaints, which scales the text size by it.
	 */
	private static float screenDensity;

	
	private final int maskColor;
	private final int resultColor;
	private final int frameColor;
	private final int laserColor;
	private final int pointColor;
	private Bitmap resultBitmap;
	
	private Bitmap cornerBitmap;
	
	private Paint maskPaint;
	
	private Paint textPaint;
	
	private Rect frameRect;
	
	private int scanTop;
	private int scanBottom;

	private int state = 0;

	private boolean initialized;

	private int pointCounter;
	private Collection<ResultPoint> resultPoints;
	
	private float textX;
	private float textY;
	
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		screenDensity = ComAPIManager.getComAPIManager().getSystemAPI().getScreenDensity();
		
		// Paints are created before initFrame because the hint's horizontal position is measured
		// with textPaint's size.
		initPaints();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		laserColor = resources.getColor(R.color.viewfinder_laser);
		pointColor = resources.getColor(R.color.possible_result_points);
		pointCounter = 0;
		resultPoints = new HashSet<ResultPoint>(5);
		
		// The cast requires the corner drawable to be a BitmapDrawable; any other drawable type
		// throws ClassCastException here.
		BitmapDrawable bd = (BitmapDrawable)APIProxy.res().getDrawable(R.drawable.qrcode_corner);
		cornerBitmap = bd.getBitmap();
		
		initFrame();
		state = 0;
	}
	
	private void initPaints() {
		maskPaint = new Paint();
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(17 * screenDensity);
		textPaint.setAlpha(128);
		textPaint.setTypeface(Typeface.create("System", Typeface.BOLD));
	}
	
	private void initFrame() {
		int screenWidth = APIProxy.sys().getScreenWidth();
		int screenHeight = APIProxy.sys().getScreenHeight();
		
		// The side is three fifths of the shorter screen dimension. Example for 1080x1920: side
		// 648, left 216, right 864, top 636, bottom 1284.
		int frameSide = screenWidth > screenHeight ? screenHeight * 3/5 : screenWidth * 3/5;
		int leftMargin = (screenWidth - frameSide) / 2;
		int rightMargin = leftMargin + frameSide;
		int topMargin = (screenHeight - frameSide) / 2;
		int bottomMargin = topMargin + frameSide;
		// Both edges move up by about a quarter of the top margin, so the side is kept: 1284 - 159
		// = 1125 and 636 * 3 / 4 = 477 give Rect(216, 477, 864, 1125), still 648 tall.
		bottomMargin -= topMargin / 4;
		topMargin = topMargin * 3 / 4;
		frameRect = new Rect(leftMargin, topMargin, rightMargin, bottomMargin);
		
		// Centres the hint by halving the screen width left after its measured width; it is drawn
		// 50 density-scaled pixels below the frame.
		textX = (screenWidth - textPaint.measureText("\u626b\u63cf\u4e8c\u7ef4\u7801\u5373\u53ef\u5b9e\u73b0\u4f4d\u7f6e\u76d1\u62a4")) / (float)2.0;
		textY = frameRect.bottom + 50 * screenDensity;
		
	}

	@Override
	public void onDraw(Canvas canvas) {
		final int width = canvas.getWidth();
		final int height = canvas.getHeight();
		// scanTop and scanBottom are seeded from the frame only on the first draw.
		if (!initialized) {
			initialized = true;
			scanTop = frameRect.top;
			scanBottom = frameRect.bottom;
		}
		
		maskPaint.setColor(resultBitmap != null ? resultColor : maskColor);
		// The four mask rectangles cover above, left, right and below; the +1 offsets treat the
		// frame's right and bottom as inclusive, leaving left..right+1 by top..bottom+1 unmasked.
		canvas.drawRect(0, 0, width, frameRect.top, maskPaint);
		canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom + 1, maskPaint);
		canvas.drawRect(frameRect.right + 1, frameRect.top, width, frameRect.bottom + 1, maskPaint);
		canvas.drawRect(0, frameRect.bottom + 1, width, height, maskPaint);

		if (resultBitmap != null) {
			maskPaint.setAlpha(255);
		} else {
			//border
			maskPaint.setColor(frameColor);
			// Each border strip is two pixels thick, drawn inside that inclusive area.
			canvas.drawRect(frameRect.left, frameRect.top, frameRect.right + 1, frameRect.top + 2, maskPaint);
			canvas.drawRect(frameRect.left, frameRect.top + 2, frameRect.left + 2, frameRect.bottom - 1, maskPaint);
			canvas.drawRect(frameRect.right - 1, frameRect.top, frameRect.right + 1, frameRect.bottom - 1, maskPaint);
			canvas.drawRect(frameRect.left, frameRect.bottom - 1, frameRect.right + 1, frameRect.bottom + 1, maskPaint);
			
			//corner
			Rect cornerRect = new Rect(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
			// A null source rect stretches the whole corner bitmap over the frame.
			canvas.drawBitmap(cornerBitmap, null, cornerRect, maskPaint);
			
			//text
			canvas.drawText("\u626b\u63cf\u4e8c\u7ef4\u7801\u5373\u53ef\u5b9e\u73b0\u4f4d\u7f6e\u76d1\u62a4", textX, textY, textPaint);
			
			// This branch runs on every draw without a result bitmap, so the frame area keeps
			// redrawing every 100 ms until setResultBitmap gets a non-null bitmap.
			postInvalidateDelayed(100L, frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
		}
	}

	public void clearResultBitmap() {
		resultBitmap = null;
		invalidate();
	}

	public void setResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	public void addResultPoint(ResultPoint point) {
		// A HashSet keeps only one of any points that are equal.
		resultPoints.add(point);
	}
	
	public Rect getFrameRect() {
		return frameRect;
	}
}
