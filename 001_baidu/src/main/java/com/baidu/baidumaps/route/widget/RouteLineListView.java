/*
 * A ListView that, after its normal drawing, paints a route rail down the left side: an icon for
 * each row looked up in iconMap by the row's "ItemType", and tiled pieces filling the gap to the
 * row above. Types 1 and 2 are shifted 6dp right and down. Type 3 gets two icons, one near the top
 * and one near the bottom of its row, with dash tiles between them. Other mapped types get one
 * centred icon, and unmapped types get none. Each gap is trimmed so a whole number of tiles fits
 * centred in it, and the tile follows the previous row's type.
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
import android.view.View;
import android.widget.ListView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.util.DisplayUtils;
import com.baidu.platform.comapi.MapSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws the route rail over a flat list. Visible child i is matched with the busDetailList entry at
 * the first visible position plus i, so icons line up with their data while scrolled.
 */
public class RouteLineListView extends ListView {


    Paint paint = new Paint();
    /**
     * The x centre of the rail, 25dp.
     */
    private int leftCenterX;

    private Bitmap dashBitmap;

    private Bitmap turnBitmap;

    private Bitmap startBitmap;

    private Bitmap endBitmap;

    private Bitmap busBitmap;

    private Bitmap walkBitmap;
    private ArrayList<HashMap<String, Object>> busDetailList;


	// 按类型缓存图标
    private Map<Integer, Bitmap> iconMap = new HashMap<Integer, Bitmap>();

    /**
     * The turn tile's height, used to trim every gap whichever tile is drawn in it.
     */
    private int dashHeight;

    public RouteLineListView(Context context) {
        super(context);

        // 初始化画笔
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(DisplayUtils.dipToPx(2, MapSdk.getContext()));
        paint.setStyle(Paint.Style.STROKE);
        leftCenterX = DisplayUtils.dipToPx(25, MapSdk.getContext());
        loadBitmaps();
    }

    public RouteLineListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化画笔
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(DisplayUtils.dipToPx(2, MapSdk.getContext()));
        paint.setStyle(Paint.Style.STROKE);
        leftCenterX = DisplayUtils.dipToPx(25, MapSdk.getContext());
        loadBitmaps();

    }

    public RouteLineListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 初始化画笔
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(DisplayUtils.dipToPx(2, MapSdk.getContext()));
        paint.setStyle(Paint.Style.STROKE);
        leftCenterX = DisplayUtils.dipToPx(25, MapSdk.getContext());
        loadBitmaps();

    }

    private void loadBitmaps() {

        startBitmap = ((BitmapDrawable) this.getResources().getDrawable(R.drawable.nav_route_result_start_point))
                .getBitmap();
        iconMap.put(1, startBitmap);

        endBitmap = ((BitmapDrawable) this.getResources().getDrawable(R.drawable.nav_route_result_end_point))
                .getBitmap();
        iconMap.put(2, endBitmap);

        busBitmap = ((BitmapDrawable) this.getResources().getDrawable(R.drawable.route_detail_bus)).getBitmap();
        iconMap.put(3, busBitmap);

        walkBitmap = ((BitmapDrawable) this.getResources().getDrawable(R.drawable.route_detail_walk)).getBitmap();
        iconMap.put(5, walkBitmap);

        turnBitmap = ((BitmapDrawable) this.getResources().getDrawable(
                com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_back_s)).getBitmap();
        dashHeight = turnBitmap.getHeight();
        dashBitmap = ((BitmapDrawable) this.getResources().getDrawable(
                com.baidu.navisdk.R.drawable.nsdk_drawable_rg_cruise_overtakeforbidden)).getBitmap();

    }

    public void setBusDetailList(ArrayList<HashMap<String, Object>> busDetailListItem) {
        busDetailList = busDetailListItem;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The bottom of the last row's icon area, where the next gap starts.
        int lastIconBottom = 0;
        int type = 0;

        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            int pos = getFirstVisiblePosition() + i;
            // 画图标
            int vCenterY = (v.getTop() + v.getBottom()) / 2;
            int leftPanCenterX = leftCenterX;

            // Every row's icon box is sized by walkBitmap, including start, end and bus rows.
            int iconLeft = leftPanCenterX - (walkBitmap.getWidth() / 2);
            int iconTop = vCenterY - (walkBitmap.getHeight() / 2);
            // Reset for each row and set only for type 3 rows.
            int lastBusIconBottom = 0;
            if (busDetailList != null && busDetailList.size() > pos) {
            	int iconType = (Integer) busDetailList.get(pos).get("ItemType") ;
                Bitmap bitmap = iconMap.get(iconType);

                if (bitmap != null) {
 
                	 // 开始/结束点不与图标中间重合
                    if (iconType == 1 ||iconType == 2 ) {
                        canvas.drawBitmap(bitmap, iconLeft + DisplayUtils.dipToPx(6, MapSdk.getContext()), iconTop +DisplayUtils.dipToPx(6, MapSdk.getContext()), paint);
                    } else if (iconType == 3) {
                        // 公交要画两个标识
                        iconTop = v.getTop() + 10;
                        canvas.drawBitmap(bitmap, iconLeft, iconTop, paint);

                        // The second icon sits 20px above the row bottom. The dash tiles run from
                        // 10px below the first icon to 10px above the second.
                        canvas.drawBitmap(bitmap, iconLeft, v.getBottom() - bitmap.getHeight() - 20, paint);

                        int endY = v.getBottom() - 30 - bitmap.getHeight();
                        int topY = iconTop + bitmap.getHeight() + 10;

                        for (int j = topY; j < endY; j += dashBitmap.getHeight()) {
                            // 画虚线
                            canvas.drawBitmap(dashBitmap, leftPanCenterX - DisplayUtils.dipToPx(1, MapSdk.getContext()), j, null);
                        }
                        // The gap below a bus row starts at the bottom of its second icon.
                        lastBusIconBottom = v.getBottom() - 20;
                    } else {
                        // 非公交其它图标
                        canvas.drawBitmap(bitmap, iconLeft, iconTop, paint);
                    }
                }
            }
            // 画线
            if (i != 0) {
                new Path();
                int startY = lastIconBottom + 10;
                int endY = iconTop - 10;
                int lineLength = endY - startY;
                // 顶端
                int topMarging = lineLength % dashHeight / 2;
                // 底端
                int bottomMarging = lineLength % dashHeight - topMarging;

                startY = startY + topMarging;
                endY = endY - bottomMarging;
                // After start, end and walk rows the turn tile is drawn 3dp left of centre; after
                // any other type the dash tile is drawn 1dp left.
                if (type == 5 || type == 1 || type == 2) {
                    for (int top = startY; top < endY; top += turnBitmap.getHeight()) {
                        canvas.drawBitmap(turnBitmap, leftPanCenterX - DisplayUtils.dipToPx(3, MapSdk.getContext()),
                                top, null);
                    }
                } else {
                    for (int top = startY; top < endY; top += dashBitmap.getHeight()) {
                        // 画虚线
                        canvas.drawBitmap(dashBitmap, leftPanCenterX - DisplayUtils.dipToPx(1, MapSdk.getContext()),
                                top, null);
                    }
                }
            }
            // type changes only when this row has an entry, so a row without data keeps the
            // previous row's type for the next gap.
            if (busDetailList != null && busDetailList.size() > pos && busDetailList.get(pos) != null) {
                type = (Integer) busDetailList.get(pos).get("ItemType");
            }
            if (type == 3) {
                // For other types the next gap starts at the bottom of the unshifted icon box,
                // even for start and end icons drawn 6dp lower.
                lastIconBottom = lastBusIconBottom;
            } else {
                lastIconBottom = iconTop + walkBitmap.getHeight();
            }

        }
    }

}
