/*
 * Carries text and an optional image for a share sent by SMS, along with the one app picked to
 * send it, and passes between components as a Parcelable. Each constructor stores the text, builds
 * the image parameter, then calls initResolveInfo. That method asks SmsShareHelper for a target,
 * and the lookup depends on whether an image is present. setBitmapParam reruns the lookup, and
 * getIcon loads the icon from the stored target.
 */
package com.baidu.baidumaps.share.social.item;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.baidumaps.share.social.item.base.BitmapParam;
import com.baidu.baidumaps.share.social.util.SmsShareHelper;
import com.baidu.platform.comapi.MapSdk;

public class SmsShareItem implements SocialShareItem {
    public static final Parcelable.Creator<SmsShareItem> CREATOR = new Parcelable.Creator<SmsShareItem>() {
        @Override // android.os.Parcelable.Creator
        public SmsShareItem createFromParcel(Parcel source) {
            return new SmsShareItem(source);
        }

        @Override // android.os.Parcelable.Creator
        public SmsShareItem[] newArray(int size) {
            return new SmsShareItem[size];
        }
    };
    private BitmapParam bitmapParam;
    private String content;
    private ResolveInfo resolveInfo;

    public SmsShareItem(String content) {
        this.content = content;
        this.bitmapParam = new BitmapParam();
        initResolveInfo();
    }

    public SmsShareItem(String content, String path) {
        this.content = content;
        this.bitmapParam = BitmapParam.fromPath(path);
        initResolveInfo();
    }

    public SmsShareItem(String content, String url, int imageWidth, int imageHeight) {
        this.content = content;
        this.bitmapParam = BitmapParam.fromUrlWithSize(url, imageWidth, imageHeight);
        initResolveInfo();
    }

    @Override // com.baidu.baidumaps.share.social.item.SocialShareItem
    public void setBitmapParam(BitmapParam param) {
        this.bitmapParam = param;
        initResolveInfo();
    }

    // The SMS target depends on whether an image is attached
    private void initResolveInfo() {
        // A null parameter and a NULL source type both pass false; any other source type passes
        // true, so attaching an image can select a different app.
        if (this.bitmapParam != null && this.bitmapParam.getSourceType() != BitmapParam.SourceType.NULL) {
            this.resolveInfo = SmsShareHelper.findSmsResolveInfo(true);
        } else {
            this.resolveInfo = SmsShareHelper.findSmsResolveInfo(false);
        }
    }

    public ResolveInfo getResolveInfo() {
        return this.resolveInfo;
    }

    public String getContent() {
        return this.content;
    }

    @Override // com.baidu.baidumaps.share.social.item.SocialShareItem
    public String getName() {
        return "短信";
    }

    @Override // com.baidu.baidumaps.share.social.item.SocialShareItem
    public Drawable getIcon() {
        // No target was found, or the parcel held none, so there is no icon to load.
        if (this.resolveInfo == null) {
            return null;
        }
        // The package manager comes from the SDK context on each call, because this class keeps no
        // reference to it.
        PackageManager pm = MapSdk.getContext().getPackageManager();
        return this.resolveInfo.loadIcon(pm);
    }

    @Override // com.baidu.baidumaps.share.social.item.SocialShareItem
    public BitmapParam getBitmapParam() {
        return this.bitmapParam;
    }

    /**
     * Restores the fields in write order. The target is taken from the parcel, not from a fresh
     * lookup.
     */
    private SmsShareItem(Parcel in) {
        this.content = in.readString();
        this.bitmapParam = (BitmapParam) in.readParcelable(BitmapParam.class.getClassLoader());
        this.resolveInfo = (ResolveInfo) in.readParcelable(ResolveInfo.class.getClassLoader());
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeParcelable(this.bitmapParam, 0);
        dest.writeParcelable(this.resolveInfo, 0);
    }
}
