/*
 * Button that can draw a small hot-point image near its top-right corner on top of its normal
 * drawing. The image is drawn only after setOffset has given a RedPointOffset, whose margins are
 * in dp and converted with dpToPx.
 */
package com.baidu.baidumaps.nearby.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.baidu.BaiduMap.customGear.R;

//控件A
@SuppressLint("DrawAllocation")
public class ButtonA extends ButtonCommon{
	
	private RedPointOffset offset;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Rect cr = canvas.getClipBounds();
		int top = getTop();
		if(offset != null) {			
			// The bitmap is decoded on every draw while an offset is set.
			Bitmap squareDot = BitmapFactory.decodeResource(getResources(),R.drawable.hot_point);			
			Paint pDot = new Paint();
			// x is the clip's right edge minus the right margin and the image width; y is the top
			// margin plus getTop(). At density 2 with the default offset that is 8 px in from the
			// right and 16 px plus getTop() down.
			canvas.drawBitmap(squareDot, cr.right-dpToPx(offset.rightMargin) - squareDot.getWidth(), dpToPx(offset.topMargin)+top, pDot);
		}
	}

	public ButtonA(Context context) {
		super(context);
		super.context = context;
	}

	public ButtonA(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.context = context;
	}
	
	public ButtonA(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.context = context;
	}

	/**
	 * 设置标示offset
	 * @param redPointPostion
	 */
	public void setOffset(RedPointOffset redPointPostion) {
		this.offset = redPointPostion;
	}

	/**
	 * Margins in dp from the top and right edges; TableAB uses an instance with these defaults for
	 * hot words.
	 */
	public static class RedPointOffset {
		public int topMargin = 8;
		public int rightMargin = 4;
	}
	
}
