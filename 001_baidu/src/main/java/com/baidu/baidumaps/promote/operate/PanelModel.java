/*
 * A promotion panel entry with text content and two flags, parsed from the entry's JSON data.
 */
package com.baidu.baidumaps.promote.operate;

import org.json.JSONObject;

/**
 * 拉新面板
 */
public class PanelModel extends OperateModel {

    private String content;

    private boolean hasNew;

    private boolean hasHot;

    public String getContent() {
        return content;
    }

    public boolean isNew() {
        return hasNew;
    }

    public boolean isHot() {
        return hasHot;
    }

    @Override
    public boolean parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // All three values are read into locals first, so a missing key returns false without
            // changing any field.
            String tempContent = jsonObject.getString("content");
            int tempHasNew = jsonObject.getInt("has_new");
            int tempHasHot = jsonObject.getInt("has_hot");

            this.content = tempContent;
            // Only the value 1 counts as true; any other integer, such as 2, gives false.
            this.hasNew = tempHasNew == 1;
            this.hasHot = tempHasHot == 1;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
