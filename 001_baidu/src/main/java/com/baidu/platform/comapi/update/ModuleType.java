/*
 * Lists the module packages. Each label names the module's asset folder, its cache folder, its
 * preference key and the name sent in update queries.
 */
package com.baidu.platform.comapi.update;

/**
 * 模板包，目前支持：地下街分层、地点卡片
 */
public enum ModuleType {
    /* 地点卡片模板包 */
    PLACE("place"),
    /* 地下城分层模板包 */
    @SuppressWarnings("SpellCheckingInspection")
    SUBWAY("subway");
    private String label;

    ModuleType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return "ModuleType(" + label + ")";
    }
}
