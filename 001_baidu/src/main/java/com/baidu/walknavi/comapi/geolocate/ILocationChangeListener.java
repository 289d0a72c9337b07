package com.baidu.walknavi.comapi.geolocate;

import com.baidu.walknavi.model.datastruct.LocData;

public interface ILocationChangeListener {
    void onLocationChange(LocData locData);
}
