/*
 * Web-link share item shown under the same label and icon as WeixinImgShareItem, built on
 * WeixinShareBaseItem with its share type set to WEB_URL by every constructor. The constructors
 * pass the base class a title alone, a title with description and link, or those plus an image
 * given as a resource id or a BitmapParam. A name and an icon are the only behaviour it adds;
 * parcelling belongs to the base class.
 */
package com.baidu.baidumaps.share.social.item;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.share.social.item.base.BitmapParam;
import com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem;

public class WeixinUrlShareItem extends WeixinShareBaseItem {
    public static final Parcelable.Creator<WeixinUrlShareItem> CREATOR = new Parcelable.Creator<WeixinUrlShareItem>() {
        @Override // android.os.Parcelable.Creator
        public WeixinUrlShareItem createFromParcel(Parcel source) {
            return new WeixinUrlShareItem(source);
        }

        @Override // android.os.Parcelable.Creator
        public WeixinUrlShareItem[] newArray(int size) {
            return new WeixinUrlShareItem[size];
        }
    };

    public WeixinUrlShareItem(String title) {
        super(title);
        setShareType(WeixinShareBaseItem.ShareType.WEB_URL);
    }

    public WeixinUrlShareItem(String title, String description, String link) {
        super(title, description, link);
        setShareType(WeixinShareBaseItem.ShareType.WEB_URL);
    }

    public WeixinUrlShareItem(String title, String description, String link, int bitmapSourceId) {
        // The image comes from a resource id rather than a BitmapParam; turning it into an image
        // is left to the base class.
        super(title, description, link, bitmapSourceId);
        setShareType(WeixinShareBaseItem.ShareType.WEB_URL);
    }

    public WeixinUrlShareItem(String title, String description, String link, BitmapParam param) {
        super(title, description, link, param);
        setShareType(WeixinShareBaseItem.ShareType.WEB_URL);
    }

    @Override
    public String getName() {
        return "微信好友";
    }

    @Override
    public Drawable getIcon() {
        return BaiduMapApplication.getInstance().getResources().getDrawable(R.drawable.ic_weixin);
    }

    private WeixinUrlShareItem(Parcel in) {
        // This class has no fields of its own, so reading belongs wholly to the base class and
        // matches the delegating writeToParcel.
        super(in);
    }

    @Override // com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
    }
}
