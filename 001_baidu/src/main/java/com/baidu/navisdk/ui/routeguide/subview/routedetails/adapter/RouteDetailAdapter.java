/*
 * Binds a list of route steps to list rows, each showing a turn icon and styled instruction text
 * from one map in the data list. getView inflates the row layout only for a new view, keeps its
 * child views in a ViewHolder stored in the view's tag, and picks the pressed-state background by
 * the layout id the adapter was built with.
 */
package com.baidu.navisdk.ui.routeguide.subview.routedetails.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.util.jar.JarUtils;

import java.util.ArrayList;
import java.util.Map;

public class RouteDetailAdapter extends BaseAdapter {

    // detail of the routes
    private ArrayList<Map<String, Object>> mData;
    /**
     * Row layout id; it also picks the background, since only the horizontal list-item layout gets
     * the card selector.
     */
    private int mResource;
    /**
     * Cast to Activity whenever a row is inflated, so a context that is not an Activity fails with
     * ClassCastException.
     */
    private Context mContext;

    /**
     * The list is kept by reference, not copied; changes to it reach the rows only after the
     * adapter is notified.
     */
    public RouteDetailAdapter(Context context, int resource,
            ArrayList<Map<String, Object>> data) {
        super();
        mData = data;
        mResource = resource;
        mContext = context;
    }

    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing; a negative position still
        // reaches get and throws.
        return position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id does not follow its item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = JarUtils.inflate((Activity) mContext, mResource,
                    null);
            holder.mark = (ImageView) convertView
                    .findViewById(R.id.iv_turning_mark);
            holder.info = (TextView) convertView
                    .findViewById(R.id.tv_turning_info);

            // 根据横竖屏或平板底板不同，设置不同的pressed背景
            if (R.layout.nsdk_layout_rd_route_detail_horizontal_list_item == mResource) {
                convertView.setBackgroundDrawable(JarUtils.getResources()
                        .getDrawable(
                                BNStyleManager
                                        .getDrawableResId(
                                                mContext,
                                                "nsdk_drawable_common_bg_prj_card_selector")));
            } else {
                convertView.setBackgroundDrawable(JarUtils.getResources()
                        .getDrawable(
                                BNStyleManager
                                        .getDrawableResId(
                                                mContext,
                                                "nsdk_drawable_rp_bg_prj_list_item_selector")));
            }
            
            // Keeping the holder in the tag lets a recycled row skip the view lookups and the
            // background setup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A position past the end leaves a recycled row showing its old content.
        if (position < mData.size()) {
            Map<String, Object> mapObject = mData.get(position);

            // Binding is skipped if the layout lacks either view; a missing "turning_mark" entry
            // unboxes null and throws, and a value of another type under either key throws
            // ClassCastException.
            if (mapObject != null && holder.mark != null && holder.info != null) {
                holder.mark.setImageDrawable(JarUtils.getResources()
                        .getDrawable((Integer) mapObject.get("turning_mark")));
                holder.info
                        .setText(
                                (Spanned) mapObject.get("turning_info"),
                                TextView.BufferType.SPANNABLE);
            }
        }

        return convertView;
    }

    class ViewHolder {
        ImageView mark;
        TextView info;
    }

}
