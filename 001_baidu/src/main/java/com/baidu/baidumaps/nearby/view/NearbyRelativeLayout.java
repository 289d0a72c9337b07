package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.nearby.adapter.NearbyGridAdapter;
import com.baidu.baidumaps.nearby.adapter.NearbyGridItem;
import com.baidu.baidumaps.nearby.hot.HotChecker;

/**
 * The cell of a nearby grid item: over its content it draws the hot dot while the item is hot, and
 * the item's badge (a count) in the top right corner.
 */
public class NearbyRelativeLayout extends RelativeLayout {

    private NearbyGridItem item;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NearbyRelativeLayout(Context context) {
        super(context);
    }

    public NearbyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(NearbyGridAdapter.GridViewHolder holder, NearbyGridItem item) {
        this.item = item;
        setWillNotDraw(false);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.badge)) {
            paint.setColor(Color.RED);
            paint.setTextSize(getResources().getDisplayMetrics().density * 10);
            float width = paint.measureText(item.badge);
            canvas.drawText(item.badge, getWidth() - width, -paint.ascent(), paint);
        } else if (HotChecker.isHotActive(item.title)) {
            Bitmap dot = BitmapFactory.decodeResource(getResources(), R.drawable.hot_cuxiao);
            if (dot != null) {
                canvas.drawBitmap(dot, getWidth() - dot.getWidth(), 0, paint);
            }
        }
    }
}
