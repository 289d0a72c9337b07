/*
 * Holds one promotion entry parsed from JSON with title, icon and link, plus an optional bitmap
 * set by callers; a successful parse also starts prefetching the icon.
 */
package com.baidu.baidumaps.promote.operate;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class PromoteItem extends OperateModel {
    private String title;
    private String icon;
    private String link;
    private Bitmap bitmap = null;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap iconBitmap) {
        bitmap = iconBitmap;
    }

    @Override
    public boolean parseJson(String result) {
        // A missing key or malformed JSON throws, so false is returned and no prefetch happens;
        // fields assigned before the failing key keep their new values.
        try {
            JSONObject jsonObject = new JSONObject(result);
            this.title = jsonObject.getString("title");
            this.icon = jsonObject.getString("icon");
            this.link = jsonObject.getString("link");
        } catch(Exception e) {
            return false;
        }

        OperateFileUtils.prefetchImage(getIcon(), 40, 40);
        return true;
    }
}
