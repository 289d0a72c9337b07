/*
 * Abstract model base: each subclass must implement the command, release and memory-dump hooks.
 */
package com.baidu.navisdk.model;

public abstract class BaseModel {
    public abstract void OnCommand();

    public abstract void Release();

    public abstract void DumpMemory();
}
