/*
 * Contract for models held by NaviDataEngine: command, memory dump and release hooks.
 */
package com.baidu.walknavi.model;

public abstract class BaseModel {

    public abstract void OnCommand();

    public abstract void DumpMemory();

    public abstract void Release();
}
