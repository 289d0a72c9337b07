/*
 * Web-link share item shown under the same label and icon as TimelineImgShareItem, built on
 * WeixinShareBaseItem with its share type set to WEB_URL by every constructor. The four
 * constructors differ only in what they pass to the base class: a title alone, a title with
 * description and link, or those plus an image given as a resource id or a BitmapParam. Parcelling
 * is done entirely by the base class.
 */
package com.baidu.baidumaps.share.social.item;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.share.social.item.base.BitmapParam;
import com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem;

public class TimelineUrlShareItem extends WeixinShareBaseItem {
    public static final Parcelable.Creator<TimelineUrlShareItem> CREATOR = new Parcelable.Creator<TimelineUrlShareItem>() {
        @Override // android.os.Parcelable.Creator
        public TimelineUrlShareItem createFromParcel(Parcel source) {
            return new TimelineUrlShareItem(source);
        }

        @Override // android.os.Parcelable.Creator
        public TimelineUrlShareItem[] newArray(int size) {
            return new TimelineUrlShareItem[size];
        }
    };

    public TimelineUrlShareItem(String title) {
        super(title);
        // Every constructor sets WEB_URL after the base call, so any constructor added here must
        // do the same.
        setShareType(WeixinShareBaseItem.ShareType.WEB_URL);
    }

    public TimelineUrlShareItem(String title, String description, String link) {
        super(title, description, link);
        setShareType(WeixinShareBaseItem.ShareType.WEB_URL);
    }

    public TimelineUrlShareItem(String title, String description, String link, int bitmapSourceId) {
        super(title, description, link, bitmapSourceId);
        setShareType(WeixinShareBaseItem.ShareType.WEB_URL);
    }

    public TimelineUrlShareItem(String title, String description, String link, BitmapParam param) {
        super(title, description, link, param);
        setShareType(WeixinShareBaseItem.ShareType.WEB_URL);
    }

    @Override
    public String getName() {
        return "微信朋友圈";
    }

    @Override
    public Drawable getIcon() {
        return BaiduMapApplication.getInstance().getResources().getDrawable(R.drawable.ic_weixin_timeline);
    }

    private TimelineUrlShareItem(Parcel in) {
        // Both reading and writing use the base layout, because this subclass adds no fields to
        // the parcel.
        super(in);
    }

    @Override // com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
    }
}
