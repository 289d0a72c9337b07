/*
 * BaseModel subclass whose command, dump and release hooks all do nothing.
 */
package com.baidu.walknavi.model;

public class GeoLocateModel extends BaseModel {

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
