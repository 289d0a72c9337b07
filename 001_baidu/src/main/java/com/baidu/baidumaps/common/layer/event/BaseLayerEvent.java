/*
 * An empty LayerEvent with no state. LayerHideEvent and LayerShowEvent extend it.
 */
package com.baidu.baidumaps.common.layer.event;

import com.baidu.mapframework.common.beans.map.LayerEvent;

public class BaseLayerEvent implements LayerEvent {
}
