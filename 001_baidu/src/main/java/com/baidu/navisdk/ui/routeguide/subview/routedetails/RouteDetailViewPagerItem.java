/*
 * A RelativeLayout that inflates one turn-by-turn row and fills its icon and description from a
 * map. The constructor casts the context to Activity, so it must be given one. setData keeps the
 * map so reload can redraw the row after recycle has dropped the image.
 */
package com.baidu.navisdk.ui.routeguide.subview.routedetails;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.util.jar.JarUtils;

import java.util.Map;

/**
 * 路线详情 ViewPager的item 实现类
 */
public class RouteDetailViewPagerItem extends RelativeLayout {

    private Bitmap mBitmap;
    private ImageView mRouteTurnIV;
    private TextView mRouteDescTV;
    private Map<String, Object> mData;


    public RouteDetailViewPagerItem(Context context) {
        super(context);
        setupViews((Activity) context);
    }


    /**
     * 添加到view到RelativeLayout布局中
     */
    private void setupViews(Activity activity) {
        View nsdk_layout_rd_route_detail_viewpager_item = JarUtils.inflate(activity,
                R.layout.nsdk_layout_rd_route_detail_viewpager_item, null);

        // Either lookup can yield null if the inflated layout lacks the id; only the icon view is
        // null-checked, in setData.
        mRouteTurnIV = (ImageView) nsdk_layout_rd_route_detail_viewpager_item.findViewById(R.id.iv_turning_mark);
        mRouteDescTV = (TextView) nsdk_layout_rd_route_detail_viewpager_item.findViewById(R.id.tv_turning_info);

        addView(nsdk_layout_rd_route_detail_viewpager_item);
    }

    /** data数据格式：
     * turning_mark  转弯图标资源id
     * turning_info  转弯描述
     */
    public void setData(Map<String, Object> data) {
        mData = data;
        // Both keys must be present with the right types; a missing "turning_mark" fails when
        // unboxing the null Integer.
        int resId = (Integer) mData.get("turning_mark");
        Spanned desc = (Spanned) mData.get("turning_info");
        mRouteDescTV.setText(desc, TextView.BufferType.SPANNABLE);
        if(null != mRouteTurnIV) {
            mRouteTurnIV.setImageDrawable(JarUtils.getResources().getDrawable(resId));
            // The bitmap kept for recycle comes from the icon's background, not from the image
            // just set.
            BitmapDrawable bd = (BitmapDrawable) mRouteTurnIV.getBackground();
            if(null != bd) {
                mBitmap = bd.getBitmap();
            }
        }
    }

    /**
     * bitmap.recycle()
     */
    public void recycle() {
        // The null and isRecycled checks plus clearing mBitmap make repeat calls harmless; the
        // image is cleared either way.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mRouteTurnIV.setImageBitmap(null);
    }

    /**
     * 设置数据
     */
    public void reload() {
        // Needs a prior setData, since mData is read without a null check.
        int resId = (Integer) mData.get("turning_mark");
        Spanned desc = (Spanned) mData.get("turning_info");
        mRouteTurnIV.setImageDrawable(JarUtils.getResources().getDrawable(resId));
        mRouteDescTV.setText(desc, TextView.BufferType.SPANNABLE);
    }


}
