/*
 * A popup layer entry with title, picture and two buttons, each with text and a link. parseJson
 * prefetches the 250x350 picture so OperatePromoter can later load it from the image cache into
 * bitmap.
 */
package com.baidu.baidumaps.promote.operate;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class PopupLayerModel extends OperateModel {

    private String title;

    private String pic;

    private String btnYesText;

    private String btnYesLink;

    private String btnNoText;

    private String btnNoLink;

    /**
     * Set lazily by OperatePromoter.getPopLayerModel when the cached picture decodes; it stays
     * null until then.
     */
    private Bitmap bitmap = null;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getBtnYesText() {
        return btnYesText;
    }

    public String getBtnYesLink() {
        return btnYesLink;
    }

    public String getBtnNoText() {
        return btnNoText;
    }

    public String getBtnNoLink() {
        return btnNoLink;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public boolean parseJson(String json) {
        try {
            // All six keys are required; a missing one rejects the entry before any prefetch.
            JSONObject jsonObject = new JSONObject(json);
            title = jsonObject.getString("title");
            pic = jsonObject.getString("pic");
            btnYesText = jsonObject.getString("btn_yes_text");
            btnYesLink = jsonObject.getString("btn_yes_link");
            btnNoText = jsonObject.getString("btn_no_text");
            btnNoLink = jsonObject.getString("btn_no_link");
        } catch (Exception e) {
            return false;
        }
        // Prefetching happens for every valid entry, even one that may never be shown; an already
        // cached picture is not fetched again.
        OperateFileUtils.prefetchImage(getPic(), 250, 350);
        return true;
    }
}
