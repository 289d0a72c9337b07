/*
 * A layer event tagged with the LayerHide interface. It carries no state of its own.
 */
package com.baidu.baidumaps.common.layer.event;

import com.baidu.mapframework.common.beans.map.LayerHide;

public class LayerHideEvent extends BaseLayerEvent implements LayerHide {
}
