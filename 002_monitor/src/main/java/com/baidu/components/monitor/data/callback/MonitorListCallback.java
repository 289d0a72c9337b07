/*
 * Callback interface that hands its implementer a List of Monitor objects.
 */
package com.baidu.components.monitor.data.callback;

import com.baidu.components.monitor.model.Monitor;

import java.util.List;

public interface MonitorListCallback {
    void onMonitors(List<Monitor> monitorList);
}
