/*
 * Image-only share item built on WeixinShareBaseItem, with empty title, description and link and
 * its share type set to IMAGE. It differs from TimelineImgShareItem only in the label and icon it
 * returns. Its parcel layout belongs to the base class.
 */
package com.baidu.baidumaps.share.social.item;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.share.social.item.base.BitmapParam;
import com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem;

public class WeixinImgShareItem extends WeixinShareBaseItem {
    public static final Parcelable.Creator<WeixinImgShareItem> CREATOR = new Parcelable.Creator<WeixinImgShareItem>() {
        @Override // android.os.Parcelable.Creator
        public WeixinImgShareItem createFromParcel(Parcel source) {
            return new WeixinImgShareItem(source);
        }

        @Override // android.os.Parcelable.Creator
        public WeixinImgShareItem[] newArray(int size) {
            return new WeixinImgShareItem[size];
        }
    };

    public WeixinImgShareItem(String path) {
        super("", "", "", path);
        setShareType(WeixinShareBaseItem.ShareType.IMAGE);
    }

    public WeixinImgShareItem(BitmapParam param) {
        // Takes a prepared BitmapParam instead of a path; the text fields are still empty.
        super("", "", "", param);
        // Set after the base constructor, so a new item ends up with IMAGE.
        setShareType(WeixinShareBaseItem.ShareType.IMAGE);
    }

    @Override
    public String getName() {
        return "微信好友";
    }

    @Override
    public Drawable getIcon() {
        return BaiduMapApplication.getInstance().getResources().getDrawable(R.drawable.ic_weixin);
    }

    private WeixinImgShareItem(Parcel in) {
        // Uses the base class parcel layout; writeToParcel below only delegates, so the two sides
        // match.
        super(in);
    }

    @Override // com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
    }
}
