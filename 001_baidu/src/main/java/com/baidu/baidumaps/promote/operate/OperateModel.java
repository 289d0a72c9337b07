/*
 * Base of every typed promotion entry: it pairs the shared BaseOperateModel with type-specific
 * fields parsed from that model's JSON data.
 */
package com.baidu.baidumaps.promote.operate;

public abstract class OperateModel {

    private BaseOperateModel baseModel;

    public BaseOperateModel getBaseModel() {
        return baseModel;
    }

    public void setBaseModel(BaseOperateModel baseOperateModel) {
        this.baseModel = baseOperateModel;
    }

    /**
     * Must return false on malformed or incomplete JSON. OperateModelParser drops entries that
     * return false.
     */
    abstract boolean parseJson(String json);
}
