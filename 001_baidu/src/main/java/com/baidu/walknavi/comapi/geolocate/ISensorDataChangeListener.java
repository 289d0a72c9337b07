package com.baidu.walknavi.comapi.geolocate;

import com.baidu.walknavi.model.datastruct.SensorData;

public interface ISensorDataChangeListener {
    void onSensorDataChange(SensorData sensorData);
}
