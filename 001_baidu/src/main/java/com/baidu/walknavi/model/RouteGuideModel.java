/*
 * Model that NaviDataEngine builds for the name "RouteGuideModel"; its three hooks are empty.
 */
package com.baidu.walknavi.model;

// 导航模型，跟导航相关的由这里处理
public class RouteGuideModel extends BaseModel{

    @Override
    public void OnCommand() {
    }

    @Override
    public void DumpMemory() {
    }

    @Override
    public void Release() {
    }

}
