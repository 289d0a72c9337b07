/*
 * Holds the text, optional link, image and two extra parameter objects for a post to one fixed
 * target, and passes between components as a Parcelable. Both constructors go through initFields,
 * which creates a new SinaEditParam and an empty BitmapParam and leaves the friends parameter
 * null. The three setBitmapFrom methods and setBitmapParam only replace the image and trigger no
 * lookup, so they can be called in any order after construction. getName and getIcon supply a
 * fixed label and a drawable resource.
 */
package com.baidu.baidumaps.share.social.item;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.share.social.item.base.BitmapParam;
import com.baidu.baidumaps.share.social.item.base.SinaEditParam;
import com.baidu.baidumaps.share.social.item.base.SinaGetFriendsParam;

public class SinaShareItem implements SocialShareItem {
    /**
     * Android's unparcelling finds this static field by the name CREATOR and builds each item
     * through the private Parcel constructor.
     */
    public static final Parcelable.Creator<SinaShareItem> CREATOR = new Parcelable.Creator<SinaShareItem>() {
        @Override // android.os.Parcelable.Creator
        public SinaShareItem createFromParcel(Parcel source) {
            return new SinaShareItem(source);
        }

        @Override // android.os.Parcelable.Creator
        public SinaShareItem[] newArray(int size) {
            return new SinaShareItem[size];
        }
    };
    private BitmapParam bitmapParam;
    private String content;
    private SinaEditParam editParam;
    private SinaGetFriendsParam friendsParam;
    private String url;

    public SinaShareItem(String content) {
        // Passes a null link, so getUrl returns null until setUrl is called.
        initFields(content, null);
    }

    public SinaShareItem(String content, String url) {
        initFields(content, url);
    }

    public void setBitmapFromPath(String path) {
        this.bitmapParam = BitmapParam.fromPath(path);
    }

    public void setBitmapFromUrl(String url, int imageWidth, int imageHeight) {
        this.bitmapParam = BitmapParam.fromUrlWithSize(url, imageWidth, imageHeight);
    }

    public void setBitmapFromResource(int sourceId) {
        this.bitmapParam = BitmapParam.fromResource(sourceId);
    }

    public void setEditParam(SinaEditParam param) {
        this.editParam = param;
    }

    public void setFriendsParam(SinaGetFriendsParam param) {
        this.friendsParam = param;
    }

    public void setUrl(String mUrl) {
        this.url = mUrl;
    }

    public void setContent(String mContent) {
        this.content = mContent;
    }

    public String getContent() {
        return this.content;
    }

    public String getUrl() {
        return this.url;
    }

    public SinaEditParam getEditParam() {
        return this.editParam;
    }

    public SinaGetFriendsParam getFriendsParam() {
        return this.friendsParam;
    }

    private void initFields(String content, String url) {
        this.content = content;
        this.url = url;
        this.editParam = new SinaEditParam();
        // The friends parameter stays null unless setFriendsParam supplies one, and in that case
        // it is parcelled as null.
        this.friendsParam = null;
        this.bitmapParam = new BitmapParam();
    }

    @Override // com.baidu.baidumaps.share.social.item.SocialShareItem
    public String getName() {
        return "新浪微博";
    }

    @Override // com.baidu.baidumaps.share.social.item.SocialShareItem
    public Drawable getIcon() {
        // The drawable is loaded from the application's resources on every call; nothing is
        // cached.
        return BaiduMapApplication.getInstance().getResources().getDrawable(R.drawable.ic_sina_weibo);
    }

    @Override // com.baidu.baidumaps.share.social.item.SocialShareItem
    public BitmapParam getBitmapParam() {
        return this.bitmapParam;
    }

    @Override // com.baidu.baidumaps.share.social.item.SocialShareItem
    public void setBitmapParam(BitmapParam param) {
        this.bitmapParam = param;
    }

    /**
     * Read order must match writeToParcel exactly: content, url, bitmap, edit parameter, friends
     * parameter. Swapping two writes would misread every later field.
     */
    private SinaShareItem(Parcel in) {
        this.content = in.readString();
        this.url = in.readString();
        this.bitmapParam = (BitmapParam) in.readParcelable(BitmapParam.class.getClassLoader());
        this.editParam = (SinaEditParam) in.readParcelable(SinaEditParam.class.getClassLoader());
        this.friendsParam = (SinaGetFriendsParam) in.readParcelable(SinaGetFriendsParam.class.getClassLoader());
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.url);
        dest.writeParcelable(this.bitmapParam, 0);
        dest.writeParcelable(this.editParam, 0);
        // writeParcelable writes a null friends parameter as a null marker, and readParcelable
        // returns null for it.
        dest.writeParcelable(this.friendsParam, 0);
    }
}
