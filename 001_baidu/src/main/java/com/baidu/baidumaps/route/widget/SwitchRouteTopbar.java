/*
 * A RelativeLayout that inflates the route top bar into itself and sends clicks on the back,
 * options, car, bus and foot views through its own onClick to the listeners callers register. The
 * constructor reads a style mode from the SwitchRouteTopbar styleable, which sets the options
 * view's visibility. It then maps route plan numbers to the mode icons so that selectRoutePlan can
 * mark one icon selected. A mode listener fires only when its icon is not already selected, so
 * tapping the current mode does nothing. The search view is hidden when the views are set up.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

import java.util.HashMap;

/**
 * Top bar with car, bus and foot mode icons plus options and back buttons. All clicks come to
 * onClick here and are passed on to the listeners the caller sets.
 */
public class SwitchRouteTopbar extends RelativeLayout implements View.OnClickListener{
    private View rootView = null;

    private ImageView carView = null;
    private ImageView busView = null;
    private ImageView footView = null;

    private TextView searchView = null;
    private TextView optionsView = null;

    // 0 显示options
    // 4 options隐藏
    // 8 options移除
    private int styleMode = 0;

    private View.OnClickListener carListener;
    private View.OnClickListener busListener;
    private View.OnClickListener footListener;
    private View.OnClickListener backListener;
    private View.OnClickListener optionsListener;

    /**
     * Keys are the route plan numbers 10, 18 and 9 put in by mapRoutePlanViews. Any other number
     * has no view.
     */
    private HashMap<Integer, View> viewsByRoutePlan = new HashMap<>();

    public SwitchRouteTopbar(Context context) {
        this(context, null);
    }

    public SwitchRouteTopbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchRouteTopbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // attrs is null when the view is built from code with the one-argument constructor, so
        // styleMode stays 0 and options stay visible. Index 0 reads the first attribute of the
        // styleable, with a default of 0.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SwitchRouteTopbar);
            styleMode = typedArray.getInt(0, 0);
            typedArray.recycle();
        }

        // The order matters. The views must be found first, or the map would store nulls and
        // applyOptionsVisibility would dereference a null optionsView.
        initViews();
        mapRoutePlanViews();
        applyOptionsVisibility();
    }

    private void mapRoutePlanViews() {
        viewsByRoutePlan.put(10, busView);
        viewsByRoutePlan.put(18, carView);
        viewsByRoutePlan.put(9, footView);
    }

    /**
     * All three icons are cleared before one is selected. For example, selectRoutePlan(18) leaves
     * only the car selected, and an unmapped number such as 5 leaves none selected.
     */
    public void selectRoutePlan(int routePlan) {
        carView.setSelected(false);
        busView.setSelected(false);
        footView.setSelected(false);

        if(viewsByRoutePlan.containsKey(routePlan)) {
            viewsByRoutePlan.get(routePlan).setSelected(true);
        }
    }

    private void initViews() {
        rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.common_topbar_route, this);
        // The back button's id comes from the walknavi R class but lives in this layout. Its
        // clicks reach the first case of onClick.
        rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set).setOnClickListener(this);

        optionsView = (TextView) rootView.findViewById(R.id.iv_topbar_right_options);
        optionsView.setOnClickListener(this);

        searchView = (TextView) rootView.findViewById(R.id.iv_topbar_right_search);
        searchView.setVisibility(GONE);

        carView = (ImageView) rootView.findViewById(R.id.iv_topbar_middle_car);
        carView.setOnClickListener(this);

        busView = (ImageView) rootView.findViewById(R.id.iv_topbar_middle_bus);
        busView.setOnClickListener(this);

        footView = (ImageView) rootView.findViewById(R.id.iv_topbar_middle_foot);
        footView.setOnClickListener(this);
    }

    private void applyOptionsVisibility() {
        // 0, 4 and 8 are the values of View.VISIBLE, INVISIBLE and GONE. Any other value keeps the
        // visibility from the layout.
        if(styleMode == 0) {
            // default value
            optionsView.setVisibility(VISIBLE);
        }
        else if(styleMode == 4) {
            // INVISIBLE
            optionsView.setVisibility(INVISIBLE);
        } else if(styleMode == 8) {
            // GONE
            optionsView.setVisibility(GONE);
        }
    }

    /**
     * Takes a View visibility constant and overrides the styled mode at runtime.
     */
    public void setOptionsVisibility(int visibility) {
        if(optionsView != null) {
            optionsView.setVisibility(visibility);
        }
    }

    public void setOnCarClickListener(View.OnClickListener listener) {
        carListener = listener;
    }

    public void setOnBusClickListener(View.OnClickListener listener) {
        busListener = listener;
    }
    public void setOnFootClickListener(View.OnClickListener listener) {
        footListener = listener;
    }
    public void setOnBackClickListener(View.OnClickListener listener){
        backListener = listener;
    }

    public void setOnOptionsClickListener(View.OnClickListener listener){
        optionsListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored. The search view never gets this listener.
        switch (v.getId()) {
            case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set:
                if (backListener != null) {
                    backListener.onClick(v);
                }
                break;
            case R.id.iv_topbar_right_options:
                if(optionsListener != null) {
                    optionsListener.onClick(v);
                }
                break;
            case R.id.iv_topbar_middle_car:
                // A click does not change selection itself. The caller must call selectRoutePlan
                // after switching modes, or the old icon stays selected and the new one keeps
                // firing.
                if(!carView.isSelected() && carListener != null) {
                    carListener.onClick(v);
                }
                break;
            case R.id.iv_topbar_middle_bus:
                if(!busView.isSelected() && busListener != null) {
                    busListener.onClick(v);
                }
                break;
            case R.id.iv_topbar_middle_foot:
                if(!footView.isSelected() && footListener != null) {
                    footListener.onClick(v);
                }
                break;
        }
    }
}
