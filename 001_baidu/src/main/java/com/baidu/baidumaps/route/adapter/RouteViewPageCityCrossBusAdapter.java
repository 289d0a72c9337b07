/*
 * Supplies the ViewPager pages for cross-city bus results, one page per index into a list of
 * string-keyed maps. instantiateItem builds a CityCrossItemView for a position once, caches it in
 * viewCache, detaches it from any earlier parent and adds it to the pager. destroyItem does
 * nothing, so built pages live as long as the adapter. The page count comes only from setCount,
 * not from the list size. Each page fills its text views from the map at its index, and tapping
 * the page or its detail button logs a statistic chosen by RouteUtils.getBusCtype() and posts a
 * RouteEvent on the default EventBus.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.RouteEvent;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteViewPageCityCrossBusAdapter extends PagerAdapter {

    /**
     * Reported to the ViewPager as the page count; it stays 0, so no pages are shown, until
     * setCount is called.
     */
    private int count;
    private Context context = null;
    private ArrayList<HashMap<String, Object>> items;
    /**
     * Pages keyed by position and never evicted; each page binds its data only in its constructor,
     * so later changes to the items list don't reach a position that is already cached.
     */
    private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

    /**
     * 构造函数
     *
     * @param context
     * @param titleListItems
     */
    public RouteViewPageCityCrossBusAdapter(Context context, ArrayList<HashMap<String, Object>> titleListItems) {
        this.context = context;
        items = titleListItems;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == (View) obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = position;
        CityCrossItemView cityCrossItem = null;
        if (viewCache.containsKey(index)) {
            cityCrossItem = (CityCrossItemView)viewCache.get(index);
        } else {
            cityCrossItem = new CityCrossItemView(context, index, items);
            viewCache.put(index, cityCrossItem);
        }
        // A cached page can still be attached, because destroyItem never removes it; adding a view
        // that already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup itemViewGroup = (ViewGroup) cityCrossItem.getParent();
        if (itemViewGroup != null) {
            itemViewGroup.removeView(cityCrossItem);
        }
        ((ViewPager) container).addView(cityCrossItem, 0);
        return cityCrossItem;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    private class CityCrossItemView extends FrameLayout {

        private Context context = null;
        private View itemView;
        private Button detailButton;

        private TextView titleView;
        private TextView startTimeView;
        private TextView arriveTimeView;
        private TextView totalTimeView;
        private TextView totalDistanceView;

        private ArrayList<HashMap<String, Object>> items;
        private int index = -1;

        public CityCrossItemView(Context mContext, int index, ArrayList<HashMap<String, Object>> mTitleListItems) {
            // inflateItemView must run before bindData, because bindData writes into the text
            // views that inflation looks up.
            super(mContext);
            context = mContext;
            items = mTitleListItems;
            this.index = index;
            inflateItemView();
            bindData();
        }

        private void inflateItemView(){
            if (context != null) {
                itemView = (View) LayoutInflater.from(context).inflate(
                        R.layout.route_citycrossbus_viewpage_item, null);
                // Tapping anywhere on the page does the same as the detail button.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDetails();
                    }
                });
                if (itemView != null) {
                    findTextViews();
                    bindDetailButton();
                }
                addView(itemView);
            }
        }

        private void bindDetailButton(){
            detailButton = (Button) itemView.findViewById(R.id.btn_route_showdetails);
            detailButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {                   
                    showDetails();
                }
            });
        }

        private void showDetails(){
            // Type 0 logs the train detail key and type 1 the plane detail key; any other type
            // logs nothing, but the event is still posted.
            int mCorssBusType = RouteUtils.getBusCtype();
            if (mCorssBusType == 0) { // 火车
                ControlLogStatistics.getInstance().addLog("CrossCityBusDPG.trainDetail");
            }else if (mCorssBusType == 1) { // 飞机
                ControlLogStatistics.getInstance().addLog("CrossCityBusDPG.planeDetail");
            }

            // The event carries only code 1018 and no page index, so a receiver can't tell from it
            // which page was tapped.
            RouteEvent mMsg = new RouteEvent();
            mMsg.code = 1018;
            EventBus.getDefault().post(mMsg);
        }

        // 找出父view中的TextView
        private void findTextViews() {
            titleView = (TextView) itemView.findViewById(R.id.tv_route_title);
            startTimeView = (TextView) itemView.findViewById(R.id.tv_route_starttime);
            arriveTimeView = (TextView) itemView.findViewById(R.id.tv_route_arrivetime);
            totalTimeView = (TextView) itemView.findViewById(R.id.tv_route_totaltime);
            totalDistanceView = (TextView) itemView.findViewById(R.id.tv_route_totaldistance);
        }

        private void bindData(){
            if(items != null){
                HashMap<String, Object> titleListItem = null;
                // An index at or past the end of the list leaves titleListItem null, so the page
                // keeps its unfilled layout.
                if(items.size() > index){
                    titleListItem = (HashMap<String, Object>)items.get(index);
                }

                if(titleListItem != null){
                    // The title icon follows the current getBusCtype() value; for a type other
                    // than 0 or 1 no icon is set.
                    if(RouteUtils.getBusCtype() == 0){
                        titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.route_options_train_normal, 0, 0, 0);
                    }else if(RouteUtils.getBusCtype() == 1){
                        titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.route_options_aircraft_normal, 0, 0, 0);
                    }

                    if (titleListItem.containsKey("ItemTitle")) {
                        // The title is parsed as HTML, so markup in ItemTitle is rendered, not
                        // shown literally.
                        titleView.setText(Html.fromHtml(((String) titleListItem.get("ItemTitle"))));
                    }
                    if (titleListItem.containsKey("start_time")) {
                        String timeStart = (String) titleListItem.get("start_time");
                        // Type 1 gets the suffix "起飞" and every other type gets "出发". The suffix
                        // keeps the string non-empty, so setTextOrHide always shows this view.
                        if(RouteUtils.getBusCtype() == 1){
                            timeStart = RouteUtils.formatTimeText(timeStart) + "起飞";
                        }else{
                            timeStart = RouteUtils.formatTimeText(timeStart) + "出发";
                        }
                        setTextOrHide(timeStart, startTimeView);
                    }
                    if (titleListItem.containsKey("end_time")) {
                        String timeEnd = "预计"
                                + RouteUtils.formatTimeText((String) titleListItem
                                        .get("end_time")) + "到达";
                        setTextOrHide(timeEnd, arriveTimeView);
                    }
                    if (titleListItem.containsKey("ItemDistance")) {
                        // The value must be an Integer or the cast throws; it is divided by 1000
                        // and shown with one decimal, e.g. 15600 becomes "15.6公里".
                        int distance = (Integer) titleListItem.get("ItemDistance");

                        // 展示公里数，单位为km
                        String distanceS = String.format("%.1f公里", distance / 1000.0f);
                        setTextOrHide(distanceS, totalDistanceView);
                    }
                    if (titleListItem.containsKey("ItemTime")) {
                        // ItemTime must also be an Integer; how it is turned into text is left to
                        // StringFormatUtils.formatTimeString.
                        setTextOrHide(StringFormatUtils.formatTimeString(
                                (Integer) titleListItem.get("ItemTime")), totalTimeView);
                    }
                }
            }
        }

        /**
         * A null view is ignored, and null or empty content sets the view to GONE; otherwise the
         * view is made visible again and given the text.
         */
        private void setTextOrHide(String content, TextView view)
        {
            if (view != null)
            {
                if (TextUtils.isEmpty(content))
                {
                    view.setVisibility(GONE);
                }
                else
                {
                    view.setVisibility(VISIBLE);
                    view.setText(content);
                }
            }
        }
    }
}
