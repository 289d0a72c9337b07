/*
 * getPupilList parses slave-list JSON into this holder and reads slavelist, which stays null when
 * it is not filled.
 */
package com.baidu.components.monitor.data.result;

import com.baidu.components.monitor.model.Pupil;

import java.util.List;

/**
 * 被监护人列表查询返回对象
 */
public class GetPupilListResult{
    private List<Pupil> slavelist;

    public List<Pupil> getSlavelist() {
        return slavelist;
    }

    public void setSlavelist(List<Pupil> slavelist) {
        this.slavelist = slavelist;
    }
}
