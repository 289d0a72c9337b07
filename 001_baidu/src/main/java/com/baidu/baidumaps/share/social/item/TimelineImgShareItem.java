/*
 * Image-only share item built on WeixinShareBaseItem, with every text field empty and its share
 * type set to IMAGE. Reading and writing the parcel is left entirely to the base class.
 */
package com.baidu.baidumaps.share.social.item;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.share.social.item.base.BitmapParam;
import com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem;

public class TimelineImgShareItem extends WeixinShareBaseItem {
    public static final Parcelable.Creator<TimelineImgShareItem> CREATOR = new Parcelable.Creator<TimelineImgShareItem>() {
        @Override // android.os.Parcelable.Creator
        public TimelineImgShareItem createFromParcel(Parcel source) {
            return new TimelineImgShareItem(source);
        }

        @Override // android.os.Parcelable.Creator
        public TimelineImgShareItem[] newArray(int size) {
            return new TimelineImgShareItem[size];
        }
    };

    public TimelineImgShareItem(String path) {
        // Title, description and link are empty strings, so only the path supplies content.
        super("", "", "", path);
        // Set after the base constructor has run, so this is the type a new item ends up with.
        setShareType(WeixinShareBaseItem.ShareType.IMAGE);
    }

    public TimelineImgShareItem(BitmapParam param) {
        super("", "", "", param);
        setShareType(WeixinShareBaseItem.ShareType.IMAGE);
    }

    @Override
    public String getName() {
        return "微信朋友圈";
    }

    @Override
    public Drawable getIcon() {
        return BaiduMapApplication.getInstance().getResources().getDrawable(R.drawable.ic_weixin_timeline);
    }

    private TimelineImgShareItem(Parcel in) {
        // Reads with the base class layout, which matches writeToParcel because that method only
        // delegates.
        super(in);
    }

    @Override // com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
    }
}
