/*
 * Draws extra graphics on top of its list rows: a gray 2dp vertical connector in a column 25dp
 * from the left edge, joining each row to the one above. Each row gets a slot the size of the dot
 * bitmap, centered on the row. Each segment runs from the bottom of the previous slot to the top
 * of the current one, trimmed at both ends so its length is a multiple of the overtake bitmap's
 * height. Where segmentFlags holds 1 for a row, the line_bus icon is also drawn on that row's
 * segment. The constructors set up the paint and offsets and load the bitmaps, and setSegmentFlags
 * must supply the flags before drawing.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.util.DisplayUtils;
import com.baidu.platform.comapi.MapSdk;

import java.util.HashMap;
import java.util.Map;

public class PoiBusLineListView extends ListView {

    private int[] segmentFlags;
    private Map<Integer, Bitmap> iconCache = new HashMap<>();

    Paint linePaint = new Paint();

    /**
     * X of the connector column in pixels (25dp), the same for every row.
     */
    private int leftCenterX;

    /**
     * Only its width and height are read in draw, to place each row's slot.
     */
    private Bitmap dotBitmap;

    private Bitmap lineIcon;
    private Bitmap overtakeBitmap;
    /**
     * Cached height of the overtake bitmap. draw trims every segment to a whole multiple of it.
     */
    private int overtakeHeight;


    public PoiBusLineListView(Context context) {
        super(context);
        linePaint.setColor(Color.rgb(173, 173, 173));


        // The 2dp stroke is converted using the context from MapSdk rather than the constructor's
        // context.
        float strokeWidthPx = DisplayUtils.dipToPx(2,
                MapSdk.getContext());
        linePaint.setStrokeWidth(strokeWidthPx);
        linePaint.setStyle(Paint.Style.STROKE);

        leftCenterX = DisplayUtils.dipToPx(25, MapSdk.getContext());

        loadBitmaps();
    }

    public PoiBusLineListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.rgb(173, 173, 173));


        float strokeWidthPx = DisplayUtils.dipToPx(2,
                MapSdk.getContext());
        linePaint.setStrokeWidth(strokeWidthPx);
        linePaint.setStyle(Paint.Style.STROKE);

        leftCenterX = DisplayUtils.dipToPx(25, MapSdk.getContext());

        loadBitmaps();
    }

    public PoiBusLineListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint.setColor(Color.rgb(173, 173, 173));


        float strokeWidthPx = DisplayUtils.dipToPx(2,
                MapSdk.getContext());
        linePaint.setStrokeWidth(strokeWidthPx);
        linePaint.setStyle(Paint.Style.STROKE);

        leftCenterX = DisplayUtils.dipToPx(25, MapSdk.getContext());

        loadBitmaps();


    }

    public void setSegmentFlags(int[] index) {
        // The array is copied, so later changes to the caller's array do not affect drawing. A
        // null argument throws here.
        segmentFlags = index.clone();
    }

    private void loadBitmaps() {
        // Each drawable is cast to BitmapDrawable, so these resources must resolve to bitmaps or
        // loading throws ClassCastException.
        Drawable lineIconDrawable = this.getResources()
                .getDrawable(R.drawable.line_bus);
        lineIcon = ((BitmapDrawable) lineIconDrawable).getBitmap();

        Drawable dotDrawable = this.getResources().getDrawable(
                com.baidu.navisdk.R.drawable.nsdk_drawable_rg_cruise_radar_dot);
        dotBitmap = ((BitmapDrawable) dotDrawable).getBitmap();// bitmap point

        iconCache.put(1, dotBitmap);

        Drawable overtakeDrawable = this.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_cruise_overtakeforbidden);
        overtakeBitmap = ((BitmapDrawable) overtakeDrawable).getBitmap();
        overtakeHeight = overtakeBitmap.getHeight();

    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first, so the connector and icons paint over them.
        super.draw(canvas);
        int count = getChildCount();
        // Carries the previous row's slot bottom into the next iteration. The first row draws no
        // segment because nothing sits above it.
        int lastIconBottom = 0;
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            // Child bounds are in this list's coordinates, the same as the canvas, so the center
            // needs no offset.
            int vCenterY = (v.getTop() + v.getBottom()) / 2;
            int centerX = leftCenterX;

            int drawPointX;
            int drawPointY;

            drawPointX = centerX - dotBitmap.getWidth() / 2;
            drawPointY = vCenterY - dotBitmap.getHeight() / 2;

            // For example, a row spanning 0 to 100 with a 20 px dot has its slot bottom at 60. A
            // row spanning 100 to 200 has its slot top at 140, so the segment runs from 60 to 140
            // (80 px) before trimming.
            if (i != 0) {
                int topX = centerX;
                int topY = lastIconBottom;
                int bottomX = centerX;
                int bottomY = drawPointY;
                Path path = new Path();
                int segmentLength = bottomY - topY;
                // Example: a 47 px segment with overtakeHeight 20 gives patchSize 7, and the line
                // starts 3 px lower and ends 4 px higher.
                int patchSize = segmentLength % overtakeHeight;
                int patchTopHeight = patchSize / 2;
                int patchBottomHeight = patchSize - patchTopHeight;
                int veticalLineLength = segmentLength - patchSize;
                topY = topY + patchTopHeight;
                // On an empty Path, setLastPoint sets the start point, so the path is one straight
                // line between the trimmed ends.
                path.setLastPoint(topX, topY);
                path.lineTo(bottomX, bottomY - patchBottomHeight);
                canvas.drawPath(path, linePaint);
                // Flags are indexed by child position among the visible rows, not by adapter
                // position. Once two or more children exist, the array must be set and hold at
                // least getChildCount() entries. The icon is placed 13dp from the left and 10 px
                // below the trimmed top of the segment.
                if (segmentFlags[i] == 1) {
                    canvas.drawBitmap(lineIcon, DisplayUtils.dipToPx(13,
                            MapSdk.getContext()), topY + 10, new Paint());
                }

            }

            // Bottom of this row's slot, which becomes the top of the next row's segment.
            lastIconBottom = drawPointY + dotBitmap.getHeight();
        }
    }

}
