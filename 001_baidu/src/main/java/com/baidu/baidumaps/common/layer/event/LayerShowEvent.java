/*
 * A layer event tagged with the LayerShow interface. It carries no state of its own.
 */
package com.baidu.baidumaps.common.layer.event;

import com.baidu.mapframework.common.beans.map.LayerShow;

public class LayerShowEvent extends BaseLayerEvent implements LayerShow {
}
