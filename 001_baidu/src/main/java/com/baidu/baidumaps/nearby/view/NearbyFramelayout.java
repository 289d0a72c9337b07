/*
 * Frame layout that, after drawing its children, paints a promotion badge over the primary scene
 * button when that button's text equals a fixed label and HotChecker reports it as hot. It looks
 * up the primary button, the border view and the primary text view by id on every draw, so the
 * layout it wraps must contain all three.
 */
package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.nearby.hot.HotChecker;

public class NearbyFramelayout extends FrameLayout {
    /**
     * Badge offsets in dp from the border's top and from the primary button's right edge.
     */
    private float topOffset = 2;
    private float rightOffset = 24.5f;

    public NearbyFramelayout(Context context) {
        super(context);
    }

    public NearbyFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearbyFramelayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the badge lands on top of them.
        super.dispatchDraw(canvas);
        View primary_button = findViewById(R.id.scene_primary_button);
        View border = findViewById(R.id.scene_list_item_border_kuang);
        // only show hotpoint on primary_button text 酒店 and active
        TextView tv = (TextView) findViewById(R.id.tv_scene_primary_text);
        String data = tv.getText().toString();
        if ("\u9152\u5e97".equals(data) && HotChecker.isHotActive(data)) {
            float left = primary_button.getLeft();
            // Vertical position comes from the border view, horizontal position from the button.
            float top = border.getTop();
            int width = primary_button.getWidth();

            Bitmap squareDot = BitmapFactory.decodeResource(getResources(), R.drawable.hot_cuxiao);
            Paint paint = new Paint();
            // At density 2 the right offset is 49 px and the top offset 4 px, so the badge's left
            // edge sits 49 px left of the button's right edge and 4 px below the border's top.
            float x = left + width - dpToPx(rightOffset);
            float y = top + dpToPx(topOffset);
            canvas.drawBitmap(squareDot, x, y, paint);
        }
    }

    /**
     * This and getChildAt only forward to FrameLayout.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public View getChildAt(int index) {
        return super.getChildAt(index);
    }

    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
