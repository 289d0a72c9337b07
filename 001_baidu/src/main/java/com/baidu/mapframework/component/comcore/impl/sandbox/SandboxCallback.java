package com.baidu.mapframework.component.comcore.impl.sandbox;

import com.baidu.mapframework.component.comcore.impl.manager.ComModel;

/**
 * 组件在沙箱中启动完成后回调，此时组件的ClassLoader已就绪
 */
public interface SandboxCallback {

    void onLaunched(ComModel comInfo);
}
