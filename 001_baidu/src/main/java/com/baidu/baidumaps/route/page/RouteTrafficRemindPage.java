/*
 * Shows a static traffic reminder page: it inflates its layout, hides the title bar's right-hand
 * area, sets the title text and makes the title-bar back button leave the page.
 */
package com.baidu.baidumaps.route.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;

@SuppressLint("NewApi")
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteTrafficRemindPage extends BasePage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_traffic_remind_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView returns the view onCreateView just built; setup is skipped if there is none.
        if (getView() != null) {
            setupTitleBar();
        }
    }

    /**
     * Needs the page view. In this page the title-bar view with the speed-set id is the back
     * button, and it only calls goBack.
     */
    private void setupTitleBar() {
        getView().findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout)
                .setVisibility(View.INVISIBLE);
        TextView title = (TextView) getView().findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
        title.setText("路况提醒");
        getView().findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
