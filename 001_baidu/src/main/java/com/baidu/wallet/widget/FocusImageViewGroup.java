package com.baidu.wallet.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.android.pay.util.ImageCache;
import com.baidu.wallet.cms.FocusImageConfig;
import com.baidu.wallet.config.CmsConfig;

/**
 * The wallet home's focus images, shown one at a time and turned every few seconds. The listener
 * is told each image's position.
 */
public class FocusImageViewGroup extends FrameLayout implements Runnable, ImageCache.OnIconLoadCompleteListener {

    private static final long TURN_MILLIS = 4000;

    private final ImageView imageView;

    private FocusImageConfig config;

    private OnFocusPosChangeListener posListener;

    private int current;

    public FocusImageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFocusConfigInfo(FocusImageConfig config) {
        this.config = config;
        current = 0;
        restartTurning();
        showCurrent();
    }

    public void setCurrFocusImagePos(OnFocusPosChangeListener listener) {
        posListener = listener;
        if (config != null) {
            listener.setCurrPos(current, config.content.length);
        }
    }

    @Override
    public void run() {
        current = (current + 1) % config.content.length;
        showCurrent();
        postDelayed(this, TURN_MILLIS);
    }

    private void showCurrent() {
        if (config.content.length > 0) {
            imageView.setImageDrawable(null);
            ImageCache.displayIMG4ListView(getContext(), imageView,
                    CmsConfig.mImageURLForLBS + config.content[current].imageName, this);
            if (posListener != null) {
                posListener.setCurrPos(current, config.content.length);
            }
        }
    }

    @Override
    public void onLoadComplete(String url, boolean isCache, Drawable drawable) {
        if (url.endsWith(config.content[current].imageName)) {
            imageView.setImageDrawable(drawable);
        }
    }

    @Override
    public void onImageCachehit(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartTurning();
    }

    private void restartTurning() {
        removeCallbacks(this);
        if (config != null && config.content.length > 1) {
            postDelayed(this, TURN_MILLIS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
