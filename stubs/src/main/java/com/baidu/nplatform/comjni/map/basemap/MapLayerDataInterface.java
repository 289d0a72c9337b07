// Stands in for the navigation engine's interface through which a base map asks for layer data.
package com.baidu.nplatform.comjni.map.basemap;

public interface MapLayerDataInterface {
}
