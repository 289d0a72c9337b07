/*
 * Model whose command, dump and release hooks are empty, so releasing it does nothing.
 */
package com.baidu.walknavi.model;

// 通用工具模型，跟导航无关的由这里处理如地图控制，界面显示等
public class CommonToolModel extends BaseModel {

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
