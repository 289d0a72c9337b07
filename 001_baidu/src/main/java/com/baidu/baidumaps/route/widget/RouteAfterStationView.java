/*
 * Vertical list of station names, drawn with an arrow icon beside each row and a gray line joining
 * each icon to the one before it. setStations replaces all children with one TextView per name.
 * The draw override paints after the children, placing each icon at lineX and at the vertical
 * center of its row.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.common.util.DisplayUtils;
import com.baidu.navisdk.R;
import com.baidu.platform.comapi.MapSdk;

import java.util.List;

public class RouteAfterStationView extends LinearLayout {

    private Context context;

    private Bitmap arrowBitmap;

    private int iconHeight;

    /**
     * Horizontal position shared by every icon center and the connecting line: 25dp from the left
     * edge.
     */
    private int lineX = DisplayUtils.dipToPx(25, MapSdk.getContext());

    /**
     * Gray 2dp stroke for the connecting segments. Each constructor sets it up before init.
     */
    Paint linePaint = new Paint();

    public RouteAfterStationView(Context context) {
        super(context);
        linePaint.setColor(Color.rgb(173, 173, 173));
        linePaint.setStrokeWidth(DisplayUtils.dipToPx(2, MapSdk.getContext()));
        linePaint.setStyle(Paint.Style.STROKE);
        init(context);
    }

    public RouteAfterStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.rgb(173, 173, 173));
        linePaint.setStrokeWidth(DisplayUtils.dipToPx(2, MapSdk.getContext()));
        linePaint.setStyle(Paint.Style.STROKE);
        init(context);
    }

    public RouteAfterStationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint.setColor(Color.rgb(173, 173, 173));
        linePaint.setStrokeWidth(DisplayUtils.dipToPx(2, MapSdk.getContext()));
        linePaint.setStyle(Paint.Style.STROKE);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Without this, a LinearLayout with no background is marked as not drawing, so the draw
        // override would not run.
        setWillNotDraw(false);
        arrowBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_turn_right_side)).getBitmap();
        iconHeight = arrowBitmap.getHeight();
    }

    public void setStations(List<String> data) {
        removeAllViews();
        // Null or empty data leaves the view with no rows after the old ones are removed.
        if (data == null || data.size() <= 0) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            TextView textView = new TextView(context);
            textView.setText(data.get(i));
            // Gives every row a height of at least 25dp.
            textView.setMinHeight(DisplayUtils.dipToPx(25, MapSdk.getContext()));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            addView(textView);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first, so the icons and lines paint on top of them.
        super.draw(canvas);

        int count = getChildCount();

        // y: 上一个图标的底部，y0: 当前子View的中心
        int y = 0, y0 = 0;

        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            // y0 is the vertical center of the row, and the icon is centered on it.
            y0 = (v.getTop() + v.getBottom()) / 2;
            int left = lineX - arrowBitmap.getWidth() / 2;
            int top = y0 - arrowBitmap.getHeight() / 2;
            canvas.drawBitmap(arrowBitmap, left, top, null);
            // The first icon has nothing above it, so only later rows draw a connecting segment.
            if (i != 0) {
                // 连接上一个图标底部与当前图标顶部
                Path path = new Path();
                // The segment runs from the previous icon's bottom to this icon's top. For
                // example, with rows centered at 40 and 100 and a 20px icon, the icons span 30–50
                // and 90–110, and the line runs from 50 to 90.
                path.setLastPoint(lineX, y);
                path.lineTo(lineX, top);
                canvas.drawPath(path, linePaint);
            }
            // Remembers this icon's bottom as the start of the next segment.
            y = top + arrowBitmap.getHeight();
        }
    }
}
