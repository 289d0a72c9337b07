/*
 * AsyncImageView variant whose bitmapReady shows a received bitmap only while an image URL is
 * still set. Otherwise it clears the inherited bitmap and URL fields and removes itself from
 * layout with GONE.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapframework.widget.AsyncImageView;

public class MovieBannerAsyncImageView extends AsyncImageView {

    public MovieBannerAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public MovieBannerAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieBannerAsyncImageView(Context context) {
        super(context);
    }

    @Override
    public void bitmapReady(Bitmap bitmap) {
        // Either a null bitmap or a null mImageUrl takes the hiding branch. Because GONE is used,
        // the banner frees its space instead of leaving an empty slot.
        if(bitmap != null && mImageUrl != null) {
            mBitmap = bitmap;
            mImageView.setImageBitmap(mBitmap);
        } else {
            mBitmap = null;
            mImageUrl = null;
            setVisibility(View.GONE);
        }
    }
}
