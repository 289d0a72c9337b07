package com.baidu.mapframework.component.comcore.impl.sandbox;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * 组件页面所用的Activity：包装宿主Activity，提供组件的资源和包名
 */
public class SandboxActivity extends FragmentActivity {

    private final String comPackageName;

    public SandboxActivity(Context base, String comPackageName) {
        attachBaseContext(base);
        this.comPackageName = comPackageName;
    }

    /**
     * 窗口服务取自宿主Activity：组件页面用沙箱Activity弹出对话框
     */
    @Override
    public Object getSystemService(String name) {
        return WINDOW_SERVICE.equals(name) ? getBaseContext().getSystemService(name) : super.getSystemService(name);
    }

    public String getComPackageName() {
        return comPackageName;
    }
}
