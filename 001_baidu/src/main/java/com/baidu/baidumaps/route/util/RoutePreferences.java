/*
 * Reads and writes route search settings in the "route_config" preference store through one lazily
 * created instance. Reminder time, cycle and switch are each kept per route type: "home" and
 * "company" map to their own keys. Any other route type is ignored on write and reads back as "",
 * 0 or false.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.mapframework.common.config.Preferences;
import com.baidu.platform.comapi.MapSdk;

public class RoutePreferences {
    private Preferences prefs;

    private static class RoutePreferencesHolder {
        static final RoutePreferences instance = new RoutePreferences();
    }

    public static RoutePreferences getInstance() {
        return RoutePreferencesHolder.instance;
    }

    /**
     * The store is opened once, with the context MapSdk returns at the first getInstance call.
     */
    private RoutePreferences() {
        prefs = Preferences.build(MapSdk.getContext(), "route_config");
    }

    /**
     * Defaults to vehicle type 1 until setLastVehicleType stores another value.
     */
    public int getLastVehicleType() {
        return prefs.getInt("route_search_last_vehicle_type", 1);
    }

    public void setLastVehicleType(int vehicleType) {
        prefs.putInt("route_search_last_vehicle_type", vehicleType);
    }

    public boolean isDriveAvoidCharge() {
        return prefs.getBoolean("route_search_drive_avoid_charge", false);
    }

    public boolean isDriveNotMotorway() {
        return prefs.getBoolean("route_search_drive_not_motorway", false);
    }
    
    /**
     * Defaults to false until setRoadConditionDialog stores a value.
     */
    public boolean isRoadConditionDialog(){
        return prefs.getBoolean("road_condition_dialog", false);
    }

    public void setRoadConditionDialog(boolean isShow){
        prefs.putBoolean("road_condition_dialog", isShow);
    }
    
    //设置路线提醒的时间
    public void setTrafficRemindTime(String routeType,String time) {
        if ("home".equals(routeType)) {
            prefs.putString("traffic_remind_time_home",time);
        } else if ("company".equals(routeType)) {
            prefs.putString("traffic_remind_time_company",time);
        }
    }
    
    //得到路线提醒的时间
    public String getTrafficRemindTime(String routeType){
        // Defaults are "18:00" for home and "8:00" for company; the company default has no leading
        // zero.
        String time = "";
        if ("home".equals(routeType)) {
            time = prefs.getString("traffic_remind_time_home","18:00");
        } else if ("company".equals(routeType)) {
            time = prefs.getString("traffic_remind_time_company","8:00");
        }
        return time;
    }
    
    //设置路线提醒的周期
    public void setTrafficRemindCycle(String routeType,int cycle) {
        if ("home".equals(routeType)) {
            prefs.putInt("traffic_remind_cycle_home",cycle);
        } else if ("company".equals(routeType)) {
            prefs.putInt("traffic_remind_cycle_company",cycle);
        }
    }
    
    //得到路线提醒的周期
    public int getTrafficRemindCycle(String routeType){
        // Both known route types default to a cycle of 1; 0 comes back only for an unknown route
        // type.
        int cycle = 0;
        if ("home".equals(routeType)) {
            cycle = prefs.getInt("traffic_remind_cycle_home",1);
        } else if ("company".equals(routeType)) {
            cycle = prefs.getInt("traffic_remind_cycle_company",1);
        }
        return cycle;
    }
    
    //设置路线提醒的开关状态
    public void setTrafficRemindSwitch(String routeType,boolean isSwitch) {
        if ("home".equals(routeType)) {
            prefs.putBoolean("traffic_remind_switch_home",isSwitch);
        } else if ("company".equals(routeType)) {
            prefs.putBoolean("traffic_remind_switch_company",isSwitch);
        }
    }
    
    //得到路线提醒的开关状态
    public boolean isTrafficRemindSwitch(String routeType) {
        // Both switches default to off until a value is stored.
        boolean isSwitch = false;
        if ("home".equals(routeType)) {
            isSwitch = prefs.getBoolean("traffic_remind_switch_home",false);
         } else if ("company".equals(routeType)) {
            isSwitch = prefs.getBoolean("traffic_remind_switch_company",false);
         }
        return isSwitch;
    }
}
