/*
 * A detail-page banner entry whose parseJson takes the picture address, title and link from the
 * entry's JSON data.
 */
package com.baidu.baidumaps.promote.operate;

import org.json.JSONObject;

/**
 * 详情页banner拉新
 */
public class DetailBannerModel extends OperateModel {

    private String pic;

    private String title;

    private String link;

    /**
     * 拉新图片
     */
    public String getPic() {
        return pic;
    }

    /**
     * 标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 点击后跳转的链接
     */
    public String getLink() {
        return link;
    }

    @Override
    public boolean parseJson(String json) {
        // A missing key makes getString throw, so false is returned and OperateModelParser drops
        // the entry. Fields read before the failing key stay set on the discarded object.
        try {
            JSONObject jsonObject = new JSONObject(json);
            pic = jsonObject.getString("pic");
            title = jsonObject.getString("title");
            link = jsonObject.getString("link");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
