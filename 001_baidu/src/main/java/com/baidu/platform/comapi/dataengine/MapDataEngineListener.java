package com.baidu.platform.comapi.dataengine;

public interface MapDataEngineListener {
}
