/*
 * AsyncImageView subclass that shows a remote image, optionally cropped to a circle. The
 * constructor reads the AsyncImageView styleable attributes and builds the inner ImageView itself,
 * filling the superclass fields mImageView, mPlaceHolderId, mIsCompressed and mLoadingFlag.
 * setImageUrl serves a URL from the shared ImageCacheFactory cache first, then from the last
 * stored result, and only then calls loadImage; the overridden bitmapReady takes a finished load
 * and keeps it in mBitmap for reuse. isRound decides whether each bitmap this class passes to
 * setImageBitmap first goes through toRoundBitmap.
 */
package com.baidu.baidumaps.ugc.usercenter.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.util.cache.ImageCacheFactory;
import com.baidu.mapframework.widget.AsyncImageView;

public class UserCenterImageView extends AsyncImageView {

    /**
     * Read at display time, not stored into any bitmap, so setRound only affects bitmaps shown
     * after the call.
     */
    private boolean isRound = false;

    public UserCenterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The attribute indices used below follow R.styleable.AsyncImageView: 0 scale type, 1
        // width, 2 height, 3 compressed, 5 placeholder.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView, defStyle, 0);

        mImageView = new ImageView(context);

        // 下面定义的每一个属性，如果没设定，都使用默认值，所以拿getResourceId的时候要判断是否为-1
        mPlaceHolderId = ta.getResourceId(5, -1);
        if (mPlaceHolderId != -1) {
            mImageView.setImageResource(mPlaceHolderId);
        }
        // scaleType注意需要按照上面定义的顺序来，类似于枚举
        int type = ta.getInt(0, -1);
        if (type >= 0) {
            mImageView.setScaleType(sScaleTypeArray[type]);
        } else {
            // 默认为fitXY
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // 设置imageView宽高
        int width = ta.getDimensionPixelSize(1, -1);
        int height = ta.getDimensionPixelSize(2, -1);
        // setWidthHeight runs only when both dimensions are positive; a missing one (-1) or a zero
        // skips it entirely.
        if (width > 0 && height > 0) {
            setWidthHeight(width, height);
        }

        mIsCompressed = ta.getBoolean(3, false);

        // The inner ImageView fills this layout; it is added only after its placeholder, scale
        // type and size are set.
        RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mImageView, LP);

        mLoadingFlag = false;
        // Recycling hands the TypedArray back for reuse, so ta must not be read after this line.
        ta.recycle();
    }

    public UserCenterImageView(Context context) {
        this(context, null);
    }

    public UserCenterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRound(boolean isRoundImageView){
        isRound = isRoundImageView;
    }

    @Override
    public void setImageUrl(String url) {
        // A null URL resets everything: both fields are cleared, the default user picture is shown
        // (rounded if isRound) and cancelImageRequest runs. mImageUrl being null also makes a
        // later bitmapReady discard whatever bitmap it receives.
        if (url == null) {
            mBitmap = null;
            mImageUrl = null;
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.user_center_user_pic_default);
            if (bm != null && isRound) {
                bm = toRoundBitmap(bm);
            }
            mImageView.setImageBitmap(bm);
            cancelImageRequest();
            return;
        }
        // Cache hit: mBitmap is cleared, so a later call for this URL that misses the cache goes
        // to loadImage instead of the reuse branch.
        Bitmap bitmap = (Bitmap) ImageCacheFactory.getInstance().getCached(url);
        if (bitmap != null) {
            mImageUrl = url;
            mBitmap = null;
            if (isRound) {
                bitmap = toRoundBitmap(bitmap);
            }
            mImageView.setImageBitmap(bitmap);
            cancelImageRequest();
        } else {
            // url不同时先清空旧图
            if (!url.equals(mImageUrl)) {
                mImageView.setImageBitmap(null);
            }
            // 完成过请求，且url相同则直接使用结果
            if (mBitmap != null && url.equals(mImageUrl)) {
                if (isRound) {
                    mBitmap = toRoundBitmap(mBitmap);
                }
                mImageView.setImageBitmap(mBitmap);
            } else {
                // Neither the cache nor the stored result can serve this URL, so the load is left
                // to loadImage.
                loadImage(url);
            }
        }
    }

    /**
     * Shows the cached bitmap for cacheUrl at once and then hands url to loadImage. An empty
     * argument reduces to a plain setImageUrl with the other one, so two nulls show the default
     * picture; a cache miss for cacheUrl falls back to setImageUrl(url).
     */
    public void setImageUrlWithCache(String cacheUrl, String url) {
        if (TextUtils.isEmpty(cacheUrl)) {
            setImageUrl(url);
        } else if (TextUtils.isEmpty(url)) {
            setImageUrl(cacheUrl);
        } else {
            Bitmap bitmap = (Bitmap) ImageCacheFactory.getInstance().getCached(cacheUrl);
            if (bitmap == null) {
                setImageUrl(url);
            } else {
                // mImageUrl records cacheUrl, not url, while url loads; bitmapReady only needs it
                // non-null to accept the result.
                mImageUrl = cacheUrl;
                if (isRound) {
                    bitmap = toRoundBitmap(bitmap);
                }
                mImageView.setImageBitmap(bitmap);
                loadImage(url);
            }
        }
    }

    @Override
    public void bitmapReady(Bitmap bitmap) {
        // Clearing first means a null result or a null mImageUrl leaves the view empty rather than
        // showing the previous image.
        mImageView.setImageBitmap(null);
        if (bitmap != null && mImageUrl != null) {
            // The unrounded bitmap is stored, so the reuse path in setImageUrl rounds it again
            // only when isRound asks for it.
            mBitmap = bitmap;
            Bitmap bm = bitmap;
            if (isRound) {
                bm = toRoundBitmap(bitmap);
            }
            mImageView.setImageBitmap(bm);
        } else {
            // A failed load, or a load landing after setImageUrl(null), clears both fields, so the
            // next setImageUrl must use the cache or load afresh.
            mBitmap = null;
            mImageUrl = null;
        }
    }

    /**
     * Crops to a square whose side is the shorter edge and masks it to a circle: a 300x200 image
     * gives roundPx 100, clip 50, source rect (50,0)-(250,200) drawn into a 200x200 output. A
     * portrait image keeps its top width-by-width region, not its centre.
     */
    private Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);
        // Start fully transparent so everything outside the circle stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // A rounded rectangle whose radius is half its side is a circle; only its opaque pixels
        // matter as a mask, the colour itself never shows.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the incoming bitmap only where the circle was drawn, so the mask must be
        // drawn before the image.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;
    }
}
