/*
 * Fills list rows with route plan schemes, each row showing the scheme name, a toll marker and a
 * radio button with the scheme's checked state. With the horizontal item layout and the
 * analog-navigation flag on, one extra row is added after the schemes and inflated from a separate
 * footer layout. getCount, getItemViewType and getView all key off that same flag and layout id.
 * Footer rows have no name, toll or radio views, so their holder fields stay null and no data is
 * bound to them.
 */
package com.baidu.navisdk.ui.routeguide.subview.routedetails.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.walknavi.model.datastruct.RouteDetailSchemeNode;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.util.jar.JarUtils;

import java.util.ArrayList;

/**
 * 路线方案列表adapter
 */
public class RouteDetailSchemeAdapter extends ArrayAdapter<RouteDetailSchemeNode> {

    int mLayoutId = 0;
    /**
     * Number of extra rows after the schemes: 1 for the horizontal layout with the
     * analog-navigation footer, otherwise 0.
     */
    int mAN = 0;
    /**是否包含模拟导航方案*/
    boolean mContainsAnalogNav = true;
    Context mContext;

    /**
     * Leaves the flag true for every layout, but for other layouts mAN stays 0, so no footer row
     * is added.
     */
    public RouteDetailSchemeAdapter(Context context, int layout, ArrayList<RouteDetailSchemeNode> objs) {
        // Resource 0 is passed because getView inflates its own layouts and never uses
        // ArrayAdapter's default row.
        super(context, 0, objs);
        mContext = context;
        mLayoutId = layout;

        if (R.layout.nsdk_layout_rd_route_plan_scheme_horizontal_list_item == mLayoutId) {
            mContainsAnalogNav = true;
            mAN = 1;
        }

    }
    /**
     * @param isContainsAnalogNavScheme 是否适配模拟导航
     */
    public RouteDetailSchemeAdapter(Context context, int layout, ArrayList<RouteDetailSchemeNode> objs,
            boolean isContainsAnalogNavScheme) {
        super(context, 0, objs);
        mContext = context;
        mLayoutId = layout;
        this.mContainsAnalogNav = isContainsAnalogNavScheme;

        if (isContainsAnalogNavScheme && R.layout.nsdk_layout_rd_route_plan_scheme_horizontal_list_item == mLayoutId) {
            mAN = 1;
        } else {
            mAN = 0;
        }

    }

    @Override
    public int getCount() {
        int count = 0;

        count = super.getCount();

        // Example: three schemes in the horizontal layout with the flag on give 3 + 1 = 4 rows,
        // the last one being the footer.
        return mContainsAnalogNav ? count + mAN : count;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the list hand back only footer views for the footer row and only scheme
        // views for scheme rows, which the reuse branch of getView relies on.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row, and only with the horizontal layout and the flag on, is type 1; in
        // the four-row example that is position 3.
        return (mContainsAnalogNav && R.layout.nsdk_layout_rd_route_plan_scheme_horizontal_list_item == mLayoutId
                && position == (getCount() - 1)) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hold;
        View view;
        if (null == convertView) {
            hold = new ViewHolder();

            if (getItemViewType(position) == 1) {
                view = JarUtils.inflate((Activity) mContext, R.layout.nsdk_layout_rd_route_plan_scheme_horizontal_list_footer, null);
            } else {
                view = JarUtils.inflate((Activity) mContext, mLayoutId, null);

                hold.mTollView = view.findViewById(R.id.tv_toll);
                hold.mNameView = (TextView) view.findViewById(R.id.tv_scheme);
                hold.mRadioButton = (RadioButton) view.findViewById(R.id.rb_scheme);

                if (hold.mNameView != null) {
                    hold.mNameView.setTextColor(BNStyleManager.getColor(
                            mContext, "nsdk_rp_tc_list_scheme_name"));
                }
                if (hold.mRadioButton != null) {
                    hold.mRadioButton.setButtonDrawable(JarUtils
                            .getResources()
                            .getDrawable(
                                    BNStyleManager
                                            .getDrawableResId(
                                                    mContext,
                                                    "nsdk_drawable_rp_rbtn_selector")));
                }
            }
            if (R.layout.nsdk_layout_rd_route_plan_scheme_horizontal_list_item == mLayoutId) {
                View itemView = view
                        .findViewById(R.id.h_list_item_route_plan);
                if (itemView != null) {
                    itemView.setBackgroundDrawable(JarUtils
                            .getResources()
                            .getDrawable(
                                    BNStyleManager
                                            .getDrawableResId(
                                                    mContext,
                                                    "nsdk_drawable_common_bg_prj_card_selector")));
                }
            } else {
                view.setBackgroundDrawable(JarUtils.getResources()
                        .getDrawable(
                                BNStyleManager
                                        .getDrawableResId(
                                                mContext,
                                                "nsdk_drawable_rp_bg_prj_list_item_selector")));
            }

            view.setTag(hold);

        } else {
            view = convertView;
            hold = (ViewHolder) view.getTag();

        }

        // super.getCount() leaves out the footer, so getItem is never asked for the footer
        // position; the null checks also skip footer views, whose holder fields are never set.
        if (position < super.getCount() 
                && (hold.mNameView != null
                && hold.mTollView != null && hold.mRadioButton != null)) {
            RouteDetailSchemeNode itemNode = getItem(position);

            hold.mNameView.setText(itemNode.mSchemeName);

            if (itemNode.mIsContainsToll) {
                hold.mTollView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space the toll marker takes in the row.
                hold.mTollView.setVisibility(View.INVISIBLE);
            }
            hold.mRadioButton.setChecked(itemNode.mIsChecked);
            // Keeps the radio button from taking focus, so the row itself still receives list item
            // clicks.
            hold.mRadioButton.setFocusable(false);
        }

        return view;
    }

    private class ViewHolder {
        public View mTollView;
        public TextView mNameView;
        public RadioButton mRadioButton;
    }
}
