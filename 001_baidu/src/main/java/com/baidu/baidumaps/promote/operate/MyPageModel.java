/*
 * A personal-page entry with title, description, link and icon address. When the description is
 * empty, the icon is shown as a bitmap, which parseJson prefetches to the image cache and
 * OperatePromoter later loads into this object.
 */
package com.baidu.baidumaps.promote.operate;

import android.graphics.Bitmap;
import android.text.TextUtils;

import org.json.JSONObject;

public class MyPageModel extends OperateModel {

    private String title;

    private String desc;

    private String link;

    private String icon;

    /**
     * Filled lazily by OperatePromoter.getMyPageModel from the cached icon file; it stays null
     * until then.
     */
    private Bitmap bitmap = null;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getIcon() {
        return icon;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap iconBitmap) {
        this.bitmap = iconBitmap;
    }

    @Override
    public boolean parseJson(String json) {
        // All four keys are required. A missing one rejects the entry before any image is
        // prefetched.
        try {
            JSONObject jsonObject = new JSONObject(json);
            title = jsonObject.getString("title");
            desc = jsonObject.getString("desc");
            link = jsonObject.getString("link");
            icon = jsonObject.getString("icon");
        } catch (Exception e) {
            return false;
        }
        // Prefetches the 40x40 icon only when the description is empty and an icon address exists.
        // This is the same condition under which getMyPageModel needs the bitmap.
        if (TextUtils.isEmpty(desc) && !TextUtils.isEmpty(icon)) {
            OperateFileUtils.prefetchImage(getIcon(), 40, 40);
        }
        return true;
    }
}
