/*
 * Carries text and an optional image for a share sent to one of several installed apps, and passes
 * between components as a Parcelable. Each public constructor stores the text and builds a
 * BitmapParam from nothing, a file path or a sized URL. It then calls initShareTargets, which
 * caches the PackageManager and asks ShareHelper for matching apps, with a flag for whether an
 * image is attached. setBitmapParam repeats that lookup, so changing the image refreshes the
 * target list. The caller records the chosen app with setResolveInfo.
 */
package com.baidu.baidumaps.share.social.item;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.baidumaps.share.social.item.base.BitmapParam;
import com.baidu.baidumaps.share.social.util.ShareHelper;
import com.baidu.platform.comapi.MapSdk;

import java.util.List;

public class IntentShareItem implements SocialShareItem {
    /**
     * Android's unparcelling looks this static field up by the name CREATOR; it hands each parcel
     * to the private Parcel constructor.
     */
    public static final Parcelable.Creator<IntentShareItem> CREATOR = new Parcelable.Creator<IntentShareItem>() {
        @Override // android.os.Parcelable.Creator
        public IntentShareItem createFromParcel(Parcel source) {
            return new IntentShareItem(source);
        }

        @Override // android.os.Parcelable.Creator
        public IntentShareItem[] newArray(int size) {
            return new IntentShareItem[size];
        }
    };
    private BitmapParam bitmapParam;
    private String content;
    private PackageManager packageManager;
    private ResolveInfo resolveInfo;
    private List<ResolveInfo> resolveInfos;

    public IntentShareItem(String content) {
        this.content = content;
        // Even with no image, a non-null BitmapParam is set, so initShareTargets reads its source
        // type instead of taking the null branch.
        this.bitmapParam = new BitmapParam();
        initShareTargets();
    }

    public IntentShareItem(String content, String path) {
        this.content = content;
        this.bitmapParam = BitmapParam.fromPath(path);
        initShareTargets();
    }

    public IntentShareItem(String content, String url, int imageWidth, int imageHeight) {
        this.content = content;
        this.bitmapParam = BitmapParam.fromUrlWithSize(url, imageWidth, imageHeight);
        initShareTargets();
    }

    public String getContent() {
        return this.content;
    }

    // Share targets depend on whether an image is attached
    private void initShareTargets() {
        Context context = MapSdk.getContext();
        this.packageManager = context.getPackageManager();
        // A null parameter and a NULL source type both count as no image and pass false; any other
        // source type passes true and can yield a different list of apps.
        if (this.bitmapParam != null && this.bitmapParam.getSourceType() != BitmapParam.SourceType.NULL) {
            this.resolveInfos = ShareHelper.getShareTargets(true, context);
        } else {
            this.resolveInfos = ShareHelper.getShareTargets(false, context);
        }
    }

    public void setResolveInfo(ResolveInfo info) {
        this.resolveInfo = info;
    }

    public ResolveInfo getResolveInfo() {
        return this.resolveInfo;
    }

    public List<ResolveInfo> getResolveInfos() {
        return this.resolveInfos;
    }

    public PackageManager getPackageManager() {
        return this.packageManager;
    }

    /**
     * Returns null, as getIcon does, so callers cannot take a label or icon from this item itself.
     */
    @Override // com.baidu.baidumaps.share.social.item.SocialShareItem
    public String getName() {
        return null;
    }

    @Override // com.baidu.baidumaps.share.social.item.SocialShareItem
    public Drawable getIcon() {
        return null;
    }

    @Override // com.baidu.baidumaps.share.social.item.SocialShareItem
    public BitmapParam getBitmapParam() {
        return this.bitmapParam;
    }

    @Override // com.baidu.baidumaps.share.social.item.SocialShareItem
    public void setBitmapParam(BitmapParam param) {
        this.bitmapParam = param;
        initShareTargets();
    }

    /**
     * Reads content, bitmap and chosen app in the same order writeToParcel writes them. Only these
     * three fields are carried by the parcel.
     */
    private IntentShareItem(Parcel in) {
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
        // Nested parcelables are written with flags 0; a null bitmap or app is written as a null
        // marker and read back as null.
        dest.writeParcelable(this.bitmapParam, 0);
        dest.writeParcelable(this.resolveInfo, 0);
    }
}
