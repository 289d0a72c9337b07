package com.baidu.navisdk.ui.routeguide.subview.routedetails;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.subview.BNavR;
import com.baidu.navisdk.ui.routeguide.subview.routedetails.adapter.RouteDetailViewPagerAdapter;
import com.baidu.navisdk.util.jar.JarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The route details: the turns of the route one page each, as the engine gives them ("turn_types"
 * index BNavR.gTurnIconID, "turn_infos" are HTML texts), and a back button. Showing it hands the map
 * controls to the route details, hiding it gives them back.
 */
public class RGRouteDetailsView {

    private final Activity mActivity;
    private LinearLayout mRootView;
    private ViewPager mPager;
    private IBNRouteDetailsListener mListener;

    public RGRouteDetailsView(Activity activity, boolean isNavi) {
        mActivity = activity;
    }

    public void onInitView() {
        mRootView = new LinearLayout(mActivity);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        Button back = new Button(mActivity);
        back.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_nav_dialog_cancel));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPageJump(IBNRouteDetailsListener.PAGE_JUMP_TO_BACK, null);
                }
            }
        });
        mRootView.addView(back);
        mPager = new ViewPager(mActivity);
        mRootView.addView(mPager);
    }

    public void setBNRouteDetailsListener(IBNRouteDetailsListener listener) {
        mListener = listener;
    }

    public View getRootView() {
        return mRootView;
    }

    public void show() {
        mPager.setAdapter(new RouteDetailViewPagerAdapter(mActivity, loadTurns()));
        if (mListener != null) {
            mListener.onShowMapCtrlPanel();
        }
    }

    public void hide() {
        if (mListener != null) {
            mListener.onHideMapCtrlPanel();
        }
    }

    public void destory() {
        mPager.setAdapter(null);
    }

    private List<Map<String, Object>> loadTurns() {
        List<Map<String, Object>> turns = new ArrayList<Map<String, Object>>();
        Bundle data = new Bundle();
        if (BNRouteGuider.getInstance().getRouteData(data)) {
            int[] types = data.getIntArray("turn_types");
            String[] infos = data.getStringArray("turn_infos");
            for (int i = 0; types != null && infos != null && i < types.length && i < infos.length; i++) {
                Map<String, Object> turn = new HashMap<String, Object>();
                turn.put("turning_mark", BNavR.gTurnIconID[types[i]]);
                turn.put("turning_info", Html.fromHtml(infos[i]));
                turns.add(turn);
            }
        }
        return turns;
    }

    public void onUpdateOrientation(int orientation) {
        mRootView.setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    public void onUpdateStyle(boolean isDay) {
        mRootView.setBackgroundColor(isDay ? 0xffffffff : 0xff2b2b2b);
    }
}
