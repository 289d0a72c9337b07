package com.baidu.mapframework.app.mvc;

import java.util.Observer;

/**
 * What a controller shows its changes on; it hears them through update.
 */
public interface View extends Observer {
}
