/*
 * Adds the LayerUpdate interface to a favorites layer event without adding state or behavior.
 */
package com.baidu.baidumaps.common.layer.event;

import com.baidu.mapframework.common.beans.map.FavLayerEvent;
import com.baidu.mapframework.common.beans.map.LayerUpdate;

public class FavLayerUpdateEvent extends FavLayerEvent implements
        LayerUpdate {
}
