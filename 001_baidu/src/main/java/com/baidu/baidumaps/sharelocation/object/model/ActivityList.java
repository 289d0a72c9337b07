/*
 * Collects EventInfo entries in an insertion-ordered list that starts empty; getActivities returns
 * that same list, not a copy.
 */
package com.baidu.baidumaps.sharelocation.object.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

import java.util.ArrayList;

public class ActivityList implements BaseObject {

    private ArrayList<EventInfo> activities;

    public ActivityList() {
        super();
        activities = new ArrayList<EventInfo>();
    }

    public void addActivity(EventInfo activitieType) {
        activities.add(activitieType);
    }

    public ArrayList<EventInfo> getActivities() {
        return activities;
    }

}
