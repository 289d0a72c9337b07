/*
 * Draws a rotating circular mini-map: a bitmap turned by the heading, red dots at offsets computed
 * by ARPointManager, and a fixed translucent blue sector. Each constructor loads the bitmap, sets
 * the point manager's radius to half the bitmap width and recomputes the offsets, so points must
 * be built before the view is created. setHeading stores the rotation that the next onDraw
 * applies.
 */
package com.baidu.baidumaps.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.BaiduMap.customGear.R;

public class SandTableView extends View {
	
	private Paint paint = new Paint();
	
    Bitmap bitmap = null;
    Matrix matrix = new Matrix();

    /**
     * Rotation in degrees, applied clockwise by Canvas.rotate.
     */
    float rotation = 0;
    Context context = null;
    int bitmapWidth = 0;
    int bitmapHeight = 0;
    RectF arcRect = new RectF();
    
    private PaintFlagsDrawFilter drawFilter ;
	
    public SandTableView(Context context) {
		super(context);	
		this.context = context;
		
		// Enables antialiasing and bitmap filtering for the whole canvas, which smooths the
		// rotated bitmap.
		drawFilter = new PaintFlagsDrawFilter(0, 
                Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
        // rotation is 0 here, so the matrix is the identity and the bitmap is drawn at the
        // top-left; turning is done on the canvas instead.
        matrix.setRotate(rotation);  
        bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.shapan);
        // Half the bitmap width is used as the radius, so a point exactly at maxDistance lands on
        // the bitmap's edge.
        ARDataManager.getInstance().getPointManager().setRadius(bitmap.getWidth() / 2);
        ARDataManager.getInstance().getPointManager().computeOffsets();
    }

	public SandTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		drawFilter = new PaintFlagsDrawFilter(0, 
                Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
        matrix.setRotate(rotation);  
        bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.shapan);
        ARDataManager.getInstance().getPointManager().setRadius(bitmap.getWidth() / 2);
        ARDataManager.getInstance().getPointManager().computeOffsets();
	}

	public SandTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		
		drawFilter = new PaintFlagsDrawFilter(0, 
                Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
        matrix.setRotate(rotation);  
        bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.shapan);
        
        ARDataManager.getInstance().getPointManager().setRadius(bitmap.getWidth()/2);
        ARDataManager.getInstance().getPointManager().computeOffsets();
	}
	
	/**
	 * Example: a heading of 90 gives a rotation of 270, the same as turning 90 degrees
	 * counterclockwise.
	 */
	public void setHeading(float fAngle) {
		rotation = 360 - fAngle;
	}

	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        canvas.save();
        
        // Reloads the bitmap if it is missing, so the drawing below always has a bitmap to
        // measure.
        if (bitmap == null)
        	bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.shapan);
        
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        
        // Rotating about the bitmap's center turns the bitmap and the dots together.
        canvas.rotate(rotation, bitmapWidth / 2, bitmapHeight / 2);        
        canvas.setDrawFilter(drawFilter);

        paint.setAlpha(255);
        
        canvas.drawBitmap(bitmap, matrix, paint);
        
        if (ARDataManager.getInstance().getPointManager() != null &&
                ARDataManager.getInstance().getPointManager().offsets != null&&
                ARDataManager.getInstance().getPointManager().offsets.size() > 0) {
        	paint.setColor(Color.rgb(216,101,96));
        	paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(255);
        	for (int i = 0; i < ARDataManager.getInstance().getPointManager().offsets.size(); i ++) {
        		// Offsets are relative to the center. Example: a 200x200 bitmap and offset
        		// (50,-25) place a dot of radius 3 at (150,75).
        		int x = ARDataManager.getInstance().getPointManager().offsets.get(i).offsetX + bitmapWidth / 2;
    		    int y = ARDataManager.getInstance().getPointManager().offsets.get(i).offsetY + bitmapHeight / 2;
    		    canvas.drawCircle(x, y, 3, paint);
        	}
        }
        
        // Rotating by 360 - rotation undoes the earlier turn, so the sector drawn next stays fixed
        // on screen.
        canvas.rotate(360 - rotation, bitmapWidth / 2, bitmapHeight / 2);
        
        paint.setColor(Color.rgb(44, 115, 244));
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(120);
        
        arcRect.left = 0;
        arcRect.right = bitmapWidth;
        arcRect.top = 0;
        arcRect.bottom = bitmapHeight;
        
        // Android arc angles run clockwise from three o'clock, so 220 to 320 spans 100 degrees
        // centered on straight up; useCenter true draws a wedge from the center.
        canvas.drawArc(arcRect, 220, 100, true, paint);
        // Restore matches the save at the start of onDraw.
        canvas.restore();
    }
}
