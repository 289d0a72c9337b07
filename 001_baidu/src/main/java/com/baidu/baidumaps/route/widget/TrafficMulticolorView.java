/*
 * Draws a horizontal traffic bar along the view's vertical centre, one 2dp stroke segment per
 * entry of a Mrtl traffic record, coloured by that entry's status. updateTraffic stores the
 * route's total length and the record, then requests a redraw. onDraw turns each running sum of
 * lengths into a fraction of the width, rounded to two decimals, and draws from the previous
 * segment's end to that point. A status without a mapped colour is drawn in the status 0 colour.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.baidumaps.common.util.DisplayUtils;
import com.baidu.entity.pb.Mrtl;
import com.baidu.platform.comapi.MapSdk;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TrafficMulticolorView extends View {

    private int totalLength;
    private Mrtl.Content.Traffic traffic;
    /**
     * Statuses 0 to 3 map to fixed colours. The status 0 colour is also the fallback used in
     * onDraw.
     */
    private Map<Integer, Integer> colorByStatus = new HashMap<>();
    Paint paint = new Paint();

    public TrafficMulticolorView(Context context) {
        super(context);
        paint.setStrokeWidth(DisplayUtils.dipToPx(2, MapSdk.getContext()));
        paint.setStyle(Paint.Style.STROKE);
        initStatusColors();
    }

    public TrafficMulticolorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(DisplayUtils.dipToPx(2, MapSdk.getContext()));
        paint.setStyle(Paint.Style.STROKE);
        initStatusColors();
    }

    public TrafficMulticolorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeWidth(DisplayUtils.dipToPx(2, MapSdk.getContext()));
        paint.setStyle(Paint.Style.STROKE);
        initStatusColors();
    }

    private void initStatusColors(){
        colorByStatus.put(0, Color.parseColor("#007aff"));
        colorByStatus.put(1,Color.parseColor("#5dbf90"));
        colorByStatus.put(2,Color.parseColor("#fcba4a"));
        colorByStatus.put(3,Color.parseColor("#ff4a13"));
    }

    public void updateTraffic(int totalLength, Mrtl.Content.Traffic traffic) {
        this.totalLength = totalLength;
        this.traffic = traffic;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int y = this.getHeight() / 2;

        int rootViewWidth = this.getWidth();

        int lengthSum = 0;
        int preX = 0;
        // Nothing is drawn before updateTraffic, or when the length and status counts differ,
        // since the two lists are read in pairs by index.
        if (traffic == null || traffic.getLengthCount() != traffic.getStatusCount()){
            return;
        }
        DecimalFormat dec = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        for (int i = 0; i < traffic.getLengthCount(); i++) {
            int length = traffic.getLength(i);
            double percent;
            try {
                // For example, with totalLength 1000 and lengths 250 and 500, the fractions are
                // 0.25 and then (500+250)/1000 = 0.75. The US symbols keep '.' as the decimal
                // point, so parseDouble accepts the formatted text. A failed parse skips the
                // entry.
                percent = Double.parseDouble(dec.format((length + lengthSum) / (double) totalLength));
            } catch (Exception e) {
                continue;
            }
            // For a 400px wide view, 0.25 gives dx 100 and 0.75 gives dx 300, truncated to whole
            // pixels.
            int dx = (int) (rootViewWidth * percent);
            if (colorByStatus != null && colorByStatus.containsKey(traffic.getStatus(i))) {
                paint.setColor(colorByStatus.get(traffic.getStatus(i)));
            } else {
                paint.setColor(Color.parseColor("#007aff"));
            }
            Path path = new Path();
            path.setLastPoint(preX, y);
            path.lineTo((dx - preX) + preX, y);
            canvas.drawPath(path, paint);
            preX += (dx - preX);
            lengthSum += length;
        }
    }

}
