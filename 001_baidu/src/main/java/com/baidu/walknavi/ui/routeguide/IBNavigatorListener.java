package com.baidu.walknavi.ui.routeguide;

import com.baidu.walknavi.model.datastruct.LocData;
import com.baidu.walknavi.model.datastruct.SensorData;

/**
 * What walk navigation tells the page that shows it.
 */
public interface IBNavigatorListener {

    /**
     * The page should go elsewhere: 1 navigation ended, 3 route plan, 4 route detail.
     */
    void onPageJump(int what, Object obj);

    void onYawingRequestStart();

    void onYawingRequestSuccess();

    void notifyStartNav();

    void notifyViewModeChanged(int viewMode);

    void notifyGPSStatusData(int status);

    void notifySensorData(SensorData sensorData);

    void notifyLoacteData(LocData locData);

    void notifyNmeaData(String nmeaData);
}
