/*
 * Lets the user choose a reminder cycle and time for one reminder type, named by the
 * favorite_remind_type argument, and saves them when the title bar's right-hand view is tapped.
 * The cycle is read from RoutePreferences when the views are set up, changed only in memory by the
 * two option rows, and shown through the two check icons. Nothing is stored until that confirm
 * tap, which saves the cycle and time, replaces the alarm for the type and goes back; the back
 * button discards any change.
 */
package com.baidu.baidumaps.route.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.util.FavoriteRemindAlarm;
import com.baidu.baidumaps.route.util.RoutePreferences;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.widget.RemindTimeView;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.statistics.ControlLogStatistics;

@SuppressLint("NewApi")
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteTrafficSettingsPage extends BasePage {

    private RemindTimeView remindTimeView;
    private ImageView workIcon;
    private ImageView everyIcon;
    /**
     * Key taken from the page arguments that selects which stored cycle, time and alarm are read
     * and written; it stays null if the argument is missing.
     */
    private String favoriteRemindType;
    /**
     * 1 or 2, as in updateRemindIcons' comment. It starts from the stored cycle and is only
     * written back on the confirm tap.
     */
    private int remindType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("favorite_remind_type")) {
                favoriteRemindType = (String) args.get("favorite_remind_type");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_traffic_settings_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getView() != null) {
            setupViews();
        }
    }

    private void setupViews() {
        remindTimeView = (RemindTimeView) getView().findViewById(R.id.remind_time_view);
        remindTimeView.setTime(favoriteRemindType);

        TextView title = (TextView) getView().findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
        title.setText("路况提醒设置");
        // The title bar's right-hand view must be a TextView here; it becomes the confirm button.
        TextView right = (TextView) getView().findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout);
        right.setText("完成");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoutePreferences.getInstance().setTrafficRemindCycle(favoriteRemindType, remindType);
                if (remindTimeView != null) {
                    RoutePreferences.getInstance().setTrafficRemindTime(favoriteRemindType, remindTimeView.getTime());
                }

                //设置或修改提醒时间
                FavoriteRemindAlarm remindUtil = new FavoriteRemindAlarm();
                // The old alarm for this type is cancelled before the new one is set, so editing
                // does not leave two reminders for the same type.
                remindUtil.cancelReminder(favoriteRemindType);
                remindUtil.setReminder(RouteUtils.getTimeInMillisByType(favoriteRemindType), favoriteRemindType);

                goBack();
            }

        });
        getView().findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });

        workIcon = (ImageView) getView().findViewById(R.id.remind_time_work_icon);
        everyIcon = (ImageView) getView().findViewById(R.id.remind_time_every_icon);
        // Loads the saved cycle; a stored value other than 1 or 2 leaves both icons as the layout
        // set them.
        remindType = RoutePreferences.getInstance().getTrafficRemindCycle(favoriteRemindType);
        updateRemindIcons();
        View workTime = getView().findViewById(R.id.remind_time_work);
        workTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RTSettingsPG.\ufeffworkRemind");
                // Changes only the in-memory choice; leaving by the back button discards it.
                remindType = 1;
                updateRemindIcons();
            }
        });
        View everyTime = getView().findViewById(R.id.remind_time_every);
        everyTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RTSettingsPG.\ufeffeveryRemind");
                remindType = 2;
                updateRemindIcons();
            }
        });

    }

    /**
     * 1: 工作日提醒, 2: 每天提醒
     */
    private void updateRemindIcons() {
        // Any value other than 1 or 2 changes neither icon.
        if (remindType == 1) {
            workIcon.setVisibility(View.VISIBLE);
            everyIcon.setVisibility(View.INVISIBLE);
        } else if (remindType == 2) {
            workIcon.setVisibility(View.INVISIBLE);
            everyIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
