/*
 * getMonitorList parses master-list JSON into this holder and reads masterlist, which stays null
 * when it is not filled.
 */
package com.baidu.components.monitor.data.result;

import com.baidu.components.monitor.model.Monitor;

import java.util.List;

/**
 * 监护人列表查询返回对象
 */
public class GetMonitorListResult {


    private List<Monitor> masterlist;

    public List<Monitor> getMasterlist() {
        return masterlist;
    }

    public void setMasterlist(List<Monitor> masterlist) {
        this.masterlist = masterlist;
    }
}
