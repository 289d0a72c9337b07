/*
 * Holds a name plus two growable lists, one of ActivityLabelDns and one of ActivityLabelUrs
 * entries, both created empty by the constructor so the add and get methods never see a null list.
 */
package com.baidu.baidumaps.sharelocation.object.model;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

import java.util.ArrayList;

public class ActivityLabels implements BaseObject {

    public String name;
    private ArrayList<ActivityLabelDns> dnsInfos;
    private ArrayList<ActivityLabelUrs> ursInfos;

    public ActivityLabels() {
        super();
        dnsInfos = new ArrayList<ActivityLabelDns>();
        ursInfos = new ArrayList<ActivityLabelUrs>();
    }

    public void addDnsInfo(ActivityLabelDns activitylabelDnsinfoType) {
        dnsInfos.add(activitylabelDnsinfoType);
    }

    /**
     * Returns the live list, so changes made through it show up in this object.
     */
    public ArrayList<ActivityLabelDns> getDnsInfos() {
        return dnsInfos;
    }

    public void addUrsInfo(ActivityLabelUrs activitylabelUrsinfoType) {
        ursInfos.add(activitylabelUrsinfoType);
    }

    public ArrayList<ActivityLabelUrs> getUrsInfos() {
        return ursInfos;
    }

}
