/*
 * Holder whose slavelist is a list of GetPupilListResult, each wrapping its own slavelist of
 * Pupil, so reaching a Pupil takes two levels of lists.
 */
package com.baidu.components.monitor.data.result;

import java.util.ArrayList;

/**
 * 监护人查看被监护人列表查询返回对象
 */
public class SlaveGetPupilListResult{


    private ArrayList<GetPupilListResult> slavelist;

    public ArrayList<GetPupilListResult> getSlavelist() {
        return slavelist;
    }

    public void setSlavelist(ArrayList<GetPupilListResult> slavelist) {
        this.slavelist = slavelist;
    }
}
