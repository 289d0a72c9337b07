/*
 * Base for shareable items that hold a title, description, link URL and a BitmapParam image
 * source; subclasses can switch the share type. Every public constructor goes through setFields,
 * which installs an empty BitmapParam. The image variants then replace it with one built from a
 * resource id, a path or a caller-supplied param. writeToParcel and the protected Parcel
 * constructor exchange title, description, url and bitmapParam in that order.
 */
package com.baidu.baidumaps.share.social.item.base;

import android.os.Parcel;

import com.baidu.baidumaps.share.social.item.SocialShareItem;

public abstract class WeixinShareBaseItem implements SocialShareItem {

	public enum ShareType {
		WEB_URL, IMAGE
	}

	// 以下信息为可分享模块的基本信息
	private String title;
	private String description;
	private String url;

	/**
	 * Defaults to WEB_URL; only subclasses can change it, through setShareType.
	 */
	private ShareType shareType = ShareType.WEB_URL;

	// 图片参数
	private BitmapParam bitmapParam;

	protected WeixinShareBaseItem(Parcel source) {
	    title = source.readString();
	    description = source.readString();
	    url = source.readString();
	    bitmapParam = source.readParcelable(BitmapParam.class.getClassLoader());
    }

	public WeixinShareBaseItem(String title) {
		setFields(title, "", "");
	}

	public WeixinShareBaseItem(String title, String description, String url) {
		setFields(title, description, url);
	}

	// 当图标为资源id时使用该函数
	public WeixinShareBaseItem(String title, String description, String url,
			int bitmapResourceId) {
		setFields(title, description, url);
		bitmapParam = BitmapParam.fromResource(bitmapResourceId);
	}

	public WeixinShareBaseItem(String title, String description, String url,
			BitmapParam bitmapParam) {
		setFields(title, description, url);
		// A null param is replaced by an empty BitmapParam, so an item built this way starts with
		// a non-null image param.
		if (bitmapParam != null) {
			this.bitmapParam = bitmapParam;
		} else {
			this.bitmapParam = new BitmapParam();
		}
	}

	public WeixinShareBaseItem(String title, String description, String url,
			String path) {
		setFields(title, description, url);
		bitmapParam = BitmapParam.fromPath(path);
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	protected void setShareType(ShareType shareType) {
		this.shareType = shareType;
	}

	@Override
	public BitmapParam getBitmapParam() {
		return bitmapParam;
	}

    @Override
    public void setBitmapParam(BitmapParam param) {
        bitmapParam = param;
    }

	private void setFields(String title, String description, String url) {
		this.title = title;
		this.description = description;
		this.url = url;
		// Runs first in every public constructor, so the image constructors overwrite this default
		// afterwards; reordering those lines would discard the chosen image.
		bitmapParam = new BitmapParam();
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeParcelable(bitmapParam, 0);
    }
}
