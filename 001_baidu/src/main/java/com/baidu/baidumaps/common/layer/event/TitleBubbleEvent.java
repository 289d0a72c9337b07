/*
 * A bubble-view event that shows a title at a map point. Only the point and the title vary between
 * instances.
 */
package com.baidu.baidumaps.common.layer.event;

import com.baidu.mapframework.common.beans.map.BubbleViewShowEvent;
import com.baidu.mapframework.common.mapview.BubbleViewType;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class TitleBubbleEvent extends BubbleViewShowEvent {

    public TitleBubbleEvent(GeoPoint geoPoint, String titleStr) {
        // Passes null, 25, BubbleViewType.DEFAULT and false for the remaining superclass
        // parameters, so every instance shares those settings.
        super(geoPoint,
                titleStr,
                null,
                25,
                BubbleViewType.DEFAULT,
                false);
    }
}
