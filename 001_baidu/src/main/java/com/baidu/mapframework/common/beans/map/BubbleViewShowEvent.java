package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.mapview.BubbleViewType;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 在某点显示泡泡；显示时间为毫秒，不大于0时不自动关闭
 */
public class BubbleViewShowEvent extends BubbleViewEvent implements LayerShow {
    private final GeoPoint geoPoint;
    private final String title;
    private final String desc;
    private final int offSet;
    private final BubbleViewType type;
    private final boolean showButton;
    private long displayTime;

    public BubbleViewShowEvent(GeoPoint geoPoint, String title, String desc, int offSet,
                               BubbleViewType type, boolean showButton) {
        this.geoPoint = geoPoint;
        this.title = title;
        this.desc = desc;
        this.offSet = offSet;
        this.type = type;
        this.showButton = showButton;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getOffSet() {
        return offSet;
    }

    public BubbleViewType getType() {
        return type;
    }

    public boolean isShowButton() {
        return showButton;
    }

    public long getDisplayTime() {
        return displayTime;
    }
}
