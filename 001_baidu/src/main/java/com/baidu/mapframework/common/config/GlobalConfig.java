package com.baidu.mapframework.common.config;

import com.baidu.platform.comapi.MapSdk;

/**
 * The app's own settings, kept in the "global_config" store under the names they go by.
 */
public class GlobalConfig {
    private static GlobalConfig instance;

    private final Preferences prefs;

    private GlobalConfig() {
        prefs = Preferences.build(MapSdk.getContext(), "global_config");
    }

    public static synchronized GlobalConfig getInstance() {
        if (instance == null) {
            instance = new GlobalConfig();
        }
        return instance;
    }

    public int getLastLocationCityCode() {
        return prefs.getInt("last_location_city_code", 0);
    }

    public void setLastLocationCityCode(int cityCode) {
        prefs.putInt("last_location_city_code", cityCode);
    }

    public String getLastLocationCityName() {
        return prefs.getString("last_location_city_name", "");
    }

    public void setLastLocationCityName(String cityName) {
        prefs.putString("last_location_city_name", cityName);
    }

    public int getRoamCityId() {
        return prefs.getInt("roam_city_id", 0);
    }

    public void setRoamCityId(int cityId) {
        prefs.putInt("roam_city_id", cityId);
    }

    public boolean isAnimationEnabled() {
        return prefs.getBoolean("animation_enabled", true);
    }

    public boolean isOpen3D() {
        return prefs.getBoolean("open_3d", true);
    }

    public void setmOpen3D(boolean open) {
        prefs.putBoolean("open_3d", open);
    }

    public boolean isHotMapLayerOn() {
        return prefs.getBoolean("hot_map_layer", false);
    }

    public void setHotMapLayerOnOff(boolean on) {
        prefs.putBoolean("hot_map_layer", on);
    }

    public boolean isHotMapLayerNewOn() {
        return prefs.getBoolean("hot_map_layer_new", true);
    }

    public void setHotMapLayerNewOnOff(boolean on) {
        prefs.putBoolean("hot_map_layer_new", on);
    }

    public boolean isLayerNewOn() {
        return prefs.getBoolean("layer_new", true);
    }

    public void setLayerNewOnOff(boolean on) {
        prefs.putBoolean("layer_new", on);
    }

    public boolean isFavouriteLayerOn() {
        return prefs.getBoolean("favourite_layer", true);
    }

    public void setFavouriteLayerOnOff(boolean on) {
        prefs.putBoolean("favourite_layer", on);
    }

    public boolean isIndoorLayerOn() {
        return prefs.getBoolean("indoor_layer", false);
    }

    public void setIndoorLayerOnOff(boolean on) {
        prefs.putBoolean("indoor_layer", on);
    }

    public boolean isStreetRoad() {
        return prefs.getBoolean("street_road", false);
    }

    public void setStreetRoad(boolean on) {
        prefs.putBoolean("street_road", on);
    }

    /**
     * Keep the screen on.
     */
    public boolean isAllBright() {
        return prefs.getBoolean("all_bright", false);
    }

    public void setAllBright(boolean on) {
        prefs.putBoolean("all_bright", on);
    }

    /**
     * 2 when POI images are not loaded on mobile networks.
     */
    public int getPoiShowImageWithoutWifi() {
        return prefs.getInt("poi_show_image_without_wifi", 0);
    }

    public void setPoiShowImageWithoutWifi(int value) {
        prefs.putInt("poi_show_image_without_wifi", value);
    }

    public boolean isReceivePush() {
        return prefs.getBoolean("receive_push", true);
    }

    public void setIsReceivePush(boolean on) {
        prefs.putBoolean("receive_push", on);
    }

    public boolean isAutoDownload() {
        return prefs.getBoolean("auto_download", false);
    }

    public void setIsAutoDownload(boolean on) {
        prefs.putBoolean("auto_download", on);
    }

    public boolean isAppFirstLaunch() {
        return prefs.getBoolean("app_first_launch", true);
    }

    public void setAppFirstLaunch(boolean first) {
        prefs.putBoolean("app_first_launch", first);
    }

    public int getLastAppVersionCode() {
        return prefs.getInt("last_app_version_code", 0);
    }

    public void setLastAppVersionCode(int versionCode) {
        prefs.putInt("last_app_version_code", versionCode);
    }

    public long getLMDataTipTime() {
        return prefs.getLong("lm_data_tip_time", 0);
    }

    public void setLMDataTipTime(long time) {
        prefs.putLong("lm_data_tip_time", time);
    }

    public int getLMDataUpdateTime() {
        return prefs.getInt("lm_data_update_time", 0);
    }

    public void setLMDataUpdateTime(int time) {
        prefs.putInt("lm_data_update_time", time);
    }

    public int getLMSDCardCheckTime() {
        return prefs.getInt("lm_sdcard_check_time", 0);
    }

    public void setLMSDCardCheckTime(int day) {
        prefs.putInt("lm_sdcard_check_time", day);
    }

    public void setClearOverlay(int value) {
        prefs.putInt("clear_overlay", value);
    }

    /**
     * The sign-in flags live in the app's default store, where the favourites page reads them
     * (AccountPrefs).
     */
    public void setmIsLogin(int value) {
        Preferences.build(MapSdk.getContext()).putInt("ACCOUNT_IS_LOGIN", value);
    }

    public void setmIsLoginJust(int value) {
        Preferences.build(MapSdk.getContext()).putInt("ACCOUNT_IS_LOGIN_JUST", value);
    }

    public void setmIsLogout(int value) {
        Preferences.build(MapSdk.getContext()).putInt("ACCOUNT_IS_LOGOUT", value);
    }

    /**
     * The day (year and day of year) the tonight's hotel offer was last opened.
     */
    public void setTonightHotelClickedDate(String date) {
        prefs.putString("tonight_hotel_clicked_date", date);
    }
}
