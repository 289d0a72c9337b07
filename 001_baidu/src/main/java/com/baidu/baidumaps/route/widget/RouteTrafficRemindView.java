/*
 * Builds a settings list with two rows, one for the home traffic reminder and one for the company
 * traffic reminder, each bound to stored preferences and to a saved favorite address. Each
 * TrafficRemindItemView inflates its row in its constructor, adds the row to the enclosing layout
 * and then stays hidden, so the children end up as row, placeholder, row, placeholder. A row reads
 * its favorite item and switch state when it is built. Toggling the switch writes the new state to
 * RoutePreferences and schedules or cancels a FavoriteRemindAlarm, and tapping the settings area
 * opens the time settings page only while the switch is on. Without a saved address the row resets
 * its stored reminder values, and the switch opens a guide dialog instead.
 */
package com.baidu.baidumaps.route.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.personalcenter.commonplace.ShortcutSettingPage;
import com.baidu.baidumaps.route.page.RouteTrafficSettingsPage;
import com.baidu.baidumaps.route.util.FavoriteRemindAlarm;
import com.baidu.baidumaps.route.util.RoutePreferences;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;

import java.util.HashMap;

public class RouteTrafficRemindView extends LinearLayout {

    public RouteTrafficRemindView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        addItemViews();

    }

    public RouteTrafficRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemViews();

    }

    public RouteTrafficRemindView(Context context) {
        super(context);
        addItemViews();

    }
    
    /**
     * Position 0 is the home row and 1 the company row. Every listener and default below branches
     * on these two values, so any other index would get no icon, no name and an empty remind type.
     */
    private void addItemViews(){
      for (int i = 0; i<2; i++) {
          addView(new TrafficRemindItemView(getContext(), i));
      }
    }
    
    /**
     * Hidden helper view that owns one row. Its fields point into the row inflated by
     * createItemView, and the listeners set there close over this instance, so each row has its
     * own text views and its own dialog.
     */
    private class TrafficRemindItemView extends View{
        private Context context;
        private TextView nameText, addressText, timeText, cycleText;
        private View headerView, favoriteView, contentSettingsView;
        private ImageView switchView;
        private BMAlertDialog remindDialog;

        public TrafficRemindItemView(Context context, final int position) {
            super(context);
            this.context = context;
            // The inflated row is added to the enclosing layout, not to this view, which takes no
            // room of its own
            RouteTrafficRemindView.this.addView(createItemView(position));
            setVisibility(GONE);
        }
        
        /**
         * Inflates one row, wires its two click listeners and then fills the row from the saved
         * favorite and preferences for the given position. The fields must be assigned before
         * enableItem or disableItem runs, because both the initial binding and the switch listener
         * call those methods.
         */
        private View createItemView(final int position){
            View itemView = LayoutInflater.from(context).inflate(R.layout.route_traffic_remind_settings, null);

            ImageView iconView = (ImageView) itemView.findViewById(R.id.favorite_address_icon);
            nameText = (TextView) itemView.findViewById(R.id.favorite_address_name);
            addressText = (TextView) itemView.findViewById(R.id.traffic_remind_address);
            contentSettingsView =  itemView.findViewById(R.id.traffic_remind_content_settings);
            timeText = (TextView) itemView.findViewById(R.id.traffic_remind_time);
            cycleText = (TextView) itemView.findViewById(R.id.traffic_remind_cycle);
            headerView = itemView.findViewById(R.id.input_layout_header);
            favoriteView = itemView.findViewById(R.id.input_layout_favorite);
            switchView = (ImageView) itemView.findViewById(R.id.favorite_address_switch);
            switchView.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The switch state is read again from RoutePreferences on every click rather
                    // than from switchView, so the stored value decides the toggle. The logged
                    // argument names the action being taken, for example "open" when the stored
                    // switch is currently off.
                    HashMap<String, Object> item = null;
                    boolean isSwitch = false;
                    String remindType = "";
                    if(position == 0){
                        item = RouteUtils.getHomeShortcutItem();
                        isSwitch = RoutePreferences.getInstance().isTrafficRemindSwitch("home");
                        remindType = "home";
                        ControlLogStatistics.getInstance().addArg("cat", (isSwitch == false) ? "open" : "close");
                        ControlLogStatistics.getInstance().addLog("RTRemindPG.\ufeffcatHome");
                    }else if(position == 1){
                        item = RouteUtils.getCompanyShortcutItem();
                        isSwitch = RoutePreferences.getInstance().isTrafficRemindSwitch("company");
                        remindType = "company";
                        ControlLogStatistics.getInstance().addArg("cat", (isSwitch == false) ? "open" : "close");
                        ControlLogStatistics.getInstance().addLog("RTRemindPG.\ufeffcatCompany");
                    }
                    // With no saved address the switch never changes. The guide dialog needs an
                    // Activity context, and any earlier dialog of this row is dismissed first so
                    // remindDialog holds at most one.
                    if(item == null){
                        if (TrafficRemindItemView.this.context != null && TrafficRemindItemView.this.context instanceof Activity) {
                            dismissDialog();
                            showGuideDialog();
                        }
                    }else{ 
                        // The row styling, the stored flag, the switch image and the alarm all
                        // move to !isSwitch together. Example: stored false leads to enableItem,
                        // storing true, selecting the switch and setting an alarm at the time
                        // RouteUtils gives for that type; stored true leads to the reverse and to
                        // cancelReminder.
                        if(!isSwitch){
                            enableItem();
                        }else{
                            disableItem();
                            
                        }
                        RoutePreferences.getInstance().setTrafficRemindSwitch(remindType, !isSwitch);
                        switchView.setSelected(isSwitch ? false : true);
                        FavoriteRemindAlarm remindUtil = new FavoriteRemindAlarm();
                        if(!isSwitch){
                            remindUtil.setReminder(RouteUtils.getTimeInMillisByType(remindType), remindType);
                        }else{
                            remindUtil.cancelReminder(remindType);
                        }
                    }
                }
            });
            
            contentSettingsView.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Settings open only while the stored switch is on; otherwise a toast tells
                    // the user to turn the reminder on first. The bundle key favorite_remind_type
                    // carries "home" or "company" to RouteTrafficSettingsPage.
                    boolean isSwitch = false;
                    if(position == 0){
                        isSwitch = RoutePreferences.getInstance().isTrafficRemindSwitch("home");
                    }else if(position == 1){
                        isSwitch = RoutePreferences.getInstance().isTrafficRemindSwitch("company");
                    }
                    if(!isSwitch){
                        MToast.show(TrafficRemindItemView.this.context, "开启路况提醒后，才可以设置时间");
                    }else{
                        
                        Bundle bundle = new Bundle();
                        if(position == 0){
                            bundle.putString("favorite_remind_type", "home");
                            ControlLogStatistics.getInstance().addLog("RTRemindPG.\ufeffremindSettingsHome");
                        }else if(position == 1){
                            bundle.putString("favorite_remind_type", "company");
                            ControlLogStatistics.getInstance().addLog("RTRemindPG.\ufeffremindSettingsCompany");
                        }
                        TaskManagerFactory.getTaskManager().navigateTo(
                                TrafficRemindItemView.this.context, RouteTrafficSettingsPage.class.getName(), bundle);
                    }
                }
            });
            // The initial binding follows the same position split as the listeners: position picks
            // the icon, label, favorite item and stored switch, and the item lookup decides which
            // branch below runs.
            HashMap<String, Object> item = null;
            boolean isSwitch = false;
            String remindType = "";
            if(position == 0){
                iconView.setBackgroundResource(R.drawable.ic_route_home);
                nameText.setText("回家");
                item = RouteUtils.getHomeShortcutItem();
                remindType = "home";
                isSwitch = RoutePreferences.getInstance().isTrafficRemindSwitch("home");
            }else if(position == 1){
                iconView.setBackgroundResource(R.drawable.ic_route_work);
                nameText.setText("去公司");
                item = RouteUtils.getCompanyShortcutItem();
                remindType = "company";
                isSwitch = RoutePreferences.getInstance().isTrafficRemindSwitch("company");
            }
                
            if(item == null){
                // No favorite address: hide the settings and reset the stored reminder defaults
                contentSettingsView.setVisibility(View.GONE);
                headerView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_its_horizontal_night);
                RoutePreferences.getInstance().setTrafficRemindSwitch(remindType, false);
                // Position 0 is reset to 18:00 and position 1 to 8:00, both with cycle 1, which
                // the bound row would show as workdays.
                RoutePreferences.getInstance().setTrafficRemindTime(remindType, remindType == "home" ? "18:00" : "8:00");
                RoutePreferences.getInstance().setTrafficRemindCycle(remindType, 1);
                switchView.setSelected(false);
            }else{
                favoriteView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_locate_car_point);
                contentSettingsView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d);
                contentSettingsView.setVisibility(View.VISIBLE);
                // An existing address with the stored switch off still gets the disabled styling,
                // so the texts stay disabled until the user turns the reminder on.
                if(!isSwitch){
                    disableItem();
                }else{
                    enableItem();
                }
                addressText.setText(RouteUtils.getAddrFromItemTitle(item));
                timeText.setText(RoutePreferences.getInstance().getTrafficRemindTime(remindType));
                // A stored cycle of 1 is shown as workdays; any other stored value is shown as
                // every day.
                String cycleStr = (RoutePreferences.getInstance().getTrafficRemindCycle(remindType) == 1) ? "工作日" : "每天";
                cycleText.setText(cycleStr);
                switchView.setSelected(isSwitch);
            }
            return itemView;
        }
        
        /**
         * Closes and forgets this row's current dialog; with no dialog open it does nothing.
         */
        public void dismissDialog() {
            if (remindDialog != null) {
                remindDialog.dismiss();
                remindDialog = null;
            }
        }
        
        /**
         * Builds a new dialog on each call and keeps it in remindDialog so dismissDialog can close
         * it later. The positive button navigates to ShortcutSettingPage, again only for an
         * Activity context, and the negative button's listener does nothing of its own.
         */
        private void showGuideDialog(){
            String tip;
            tip = "设置常用地址后才能使用路况提醒功能！";

            remindDialog = new BMAlertDialog.Builder(this.context).setTitle("提示：").setMessage(tip)
                    .setPositiveButton("去设置",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (TrafficRemindItemView.this.context != null && TrafficRemindItemView.this.context instanceof Activity) {
                        TaskManagerFactory.getTaskManager().navigateTo(
                                TrafficRemindItemView.this.context, ShortcutSettingPage.class.getName());
                    }
                }
            }).setNegativeButton("我知道了",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create();

            remindDialog.show();
        }

        /**
         * For the disabled look the header gets the closed background, the favorite and settings
         * areas lose theirs, and every text view is disabled. enableItem sets the opposite
         * backgrounds, so the two methods must be changed together.
         */
        private void disableItem(){
            headerView.setBackgroundResource(R.drawable.layout_close_bg);
            favoriteView.setBackgroundDrawable(null);
            contentSettingsView.setBackgroundDrawable(null);
            timeText.setEnabled(false);
            nameText.setEnabled(false);
            addressText.setEnabled(false);
            cycleText.setEnabled(false);
        }
        
        private void enableItem(){
            favoriteView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_locate_car_point);
            contentSettingsView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d);
            headerView.setBackgroundDrawable(null);
            timeText.setEnabled(true);
            nameText.setEnabled(true);
            addressText.setEnabled(true);
            cycleText.setEnabled(true);
        }
    }
}
