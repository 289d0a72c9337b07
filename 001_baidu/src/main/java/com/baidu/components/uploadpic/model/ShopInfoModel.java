package com.baidu.components.uploadpic.model;

import com.baidu.components.uploadpic.util.SafeJsonObject;

import org.json.JSONException;

/**
 * 店铺信息：图片统计上报用到的店铺分类和等级
 */
public class ShopInfoModel extends BaseResult {

    public String classId;
    public String gradeId;

    @Override
    public BaseResult parseResult(SafeJsonObject node) throws JSONException {
        super.parseResult(node);
        classId = node.getString("classId");
        gradeId = node.getString("gradeId");
        return this;
    }
}
