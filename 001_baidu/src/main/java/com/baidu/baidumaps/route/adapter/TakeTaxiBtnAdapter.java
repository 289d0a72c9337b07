/*
 * Shows a single list row offering a taxi ride, with a price in its title and a button that opens
 * the taxi page for the stored result type. The row is inflated and fully set up only when no
 * recycled view is passed in; otherwise the given view is returned untouched. The row and its
 * button both call the same launch method. The button is shown only when both the "taxi" cloud
 * switch and the showBtn flag are on; if either is off, the button is hidden, the text is dimmed
 * and the row stops responding to taps.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;

/**
 * 打车页跳转按钮的适配器
 */
public class TakeTaxiBtnAdapter extends BaseAdapter {

    /**
     * Inserted into the route_taxi_title format string as an int.
     */
    private int totalPrice;
    /**
     * Passed unchanged to launchTaxiPage by both click listeners.
     */
    private int resultType;
    private Context context;
    /**
     * Must be true, along with the cloud switch, for the button to show.
     */
    boolean showTaxiBtn;

    public TakeTaxiBtnAdapter(int totalPrice, int resultType, boolean showBtn, Context context) {
        this.totalPrice = totalPrice;
        this.resultType = resultType;
        this.context = context;
        showTaxiBtn = showBtn;
    }

    @Override
    public int getCount() {
        // Always exactly one row, so the position argument is ignored elsewhere.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent twice.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.navresult_taxi_info_without_padding, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.navresult_taxi);
            String titleFormat = context.getString(R.string.route_taxi_title);
            // The format string needs a conversion that accepts an int, otherwise String.format
            // throws.
            textView.setText(String.format(titleFormat, totalPrice));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteUtils.launchTaxiPage(resultType);
                }
            });
            Button button = (Button) view.findViewById(R.id.navresult_taxi_btn);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteUtils.launchTaxiPage(resultType);
                }
            });
            View taxiBtn = view.findViewById(R.id.taxi_info_id);
            //线上开关和云控都打开,才能显示打车结果
            if (!ComponentManager.getComponentManager().queryComponentCloudSwitch("taxi") || !showTaxiBtn) {
                button.setVisibility(View.GONE);
                textView.setTextColor(context.getResources().getColor(R.color.listitem_secondtext));
                taxiBtn.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return_night);
                // This must come after setOnClickListener, which makes the view clickable again.
                view.setClickable(false);
            } else {
                button.setVisibility(View.VISIBLE);
                textView.setTextColor(context.getResources().getColor(R.color.defaultText));
                taxiBtn.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_its_horizontal_night);
                view.setClickable(true);
            }
        }

        return view;
    }

}
