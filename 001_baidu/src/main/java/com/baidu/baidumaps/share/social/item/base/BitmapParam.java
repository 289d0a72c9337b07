/*
 * Describes where a share image comes from (a file path, a URL with an optional target size, a
 * resource id or an in-memory bitmap). Each static factory sets sourceType and the one matching
 * field, leaving the rest at their defaults. The object is passed on as a Parcelable, so
 * writeToParcel and the private Parcel constructor must handle the same fields in the same order.
 */
package com.baidu.baidumaps.share.social.item.base;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述分享图片来源（路径、链接、资源id或位图）的参数
 *
 */

public class BitmapParam implements Parcelable{

	/**
	 * Constants are written to a parcel by ordinal, so reordering or inserting one changes how
	 * parcels that were already written decode.
	 */
	public enum SourceType {
		NULL, PATH, URL, RESOURCE, BITMAP
	}

	private SourceType sourceType = SourceType.NULL;
	private String source = "";
	/**
	 * -1 means no resource; only fromResource sets it.
	 */
	private int resourceId = -1;
	private Bitmap bitmap = null;
	/**
	 * Both stay 0 unless fromUrlWithSize supplies them.
	 */
	private int width, height;

	public BitmapParam() {
		sourceType = SourceType.NULL;
	}

	public SourceType getSourceType() {
		return sourceType;
	}

	public String getSource() {
		return source;
	}

	public int getResourceId() {
		return resourceId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public static BitmapParam fromPath(String path) {
		BitmapParam param = new BitmapParam();
		param.sourceType = SourceType.PATH;
		param.source = path;
		return param;
	}

	public static BitmapParam fromUrl(String url) {
		BitmapParam param = new BitmapParam();
		param.sourceType = SourceType.URL;
		param.source = url;
		return param;
	}

	/**
	 * Works like fromUrl but also records a requested size. For example, (url, 120, 120) stores
	 * width 120 and height 120, while fromUrl leaves both at 0.
	 */
	public static BitmapParam fromUrlWithSize(String url, int width, int height) {
		BitmapParam param = new BitmapParam();
		param.sourceType = SourceType.URL;
		param.source = url;
		param.width = width;
		param.height = height;
		return param;
	}

	public static BitmapParam fromResource(int resourceId) {
		BitmapParam param = new BitmapParam();
		param.sourceType = SourceType.RESOURCE;
		param.resourceId = resourceId;
		return param;
	}

    @Deprecated
	public static BitmapParam fromBitmap(Bitmap bitmap) {
		BitmapParam param = new BitmapParam();
		param.sourceType = SourceType.BITMAP;
		param.bitmap = bitmap;
		return param;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sourceType.ordinal());
        dest.writeString(source);
        dest.writeInt(resourceId);
        dest.writeInt(width);
        dest.writeInt(height);
        // Written last; the bitmap is null unless fromBitmap was used.
        dest.writeParcelable(bitmap, 0);
    }

    public static final Parcelable.Creator<BitmapParam> CREATOR = new Parcelable.Creator<BitmapParam>() {
        public BitmapParam createFromParcel(Parcel source) {
            return new BitmapParam(source);
        }

        public BitmapParam[] newArray(int size) {
            return new BitmapParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private BitmapParam(Parcel source) {
        // The index into values() must match the ordinal that writeToParcel wrote first.
        sourceType = SourceType.values()[source.readInt()];
        this.source = source.readString();
        resourceId = source.readInt();
        width = source.readInt();
        height = source.readInt();
        bitmap = source.readParcelable(Bitmap.class.getClassLoader());
    }
}
