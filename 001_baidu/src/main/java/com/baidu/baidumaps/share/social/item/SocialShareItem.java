/*
 * Common contract for parcelable share targets: a display name, an icon, and an image parameter
 * that can be read or replaced.
 */
package com.baidu.baidumaps.share.social.item;

import android.graphics.drawable.Drawable;
import android.os.Parcelable;

import com.baidu.baidumaps.share.social.item.base.BitmapParam;

public interface SocialShareItem extends Parcelable {
    BitmapParam getBitmapParam();

    Drawable getIcon();

    String getName();

    void setBitmapParam(BitmapParam bitmapParam);
}
