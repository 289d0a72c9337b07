package com.baidu.components.monitor.view;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView.ScaleType;

/**
 * 圆角（或椭圆）位图Drawable，可带边框。图片按缩放方式放进边框内侧的区域
 */
public class RoundedDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private final RectF drawableRect = new RectF();
    private final RectF borderRect = new RectF();

    private float cornerRadius;
    private float borderWidth;
    private ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
    private boolean oval;
    private ScaleType scaleType = ScaleType.FIT_CENTER;

    RoundedDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public static RoundedDrawable fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new RoundedDrawable(bitmap);
    }

    /**
     * 位图类Drawable换成RoundedDrawable，其他类型（以及null）原样返回
     */
    public static Drawable fromDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return fromBitmap(((BitmapDrawable) drawable).getBitmap());
        }
        return drawable;
    }

    public RoundedDrawable setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType == null ? ScaleType.FIT_CENTER : scaleType;
        updateShader();
        return this;
    }

    public RoundedDrawable setCornerRadius(float radius) {
        cornerRadius = radius;
        return this;
    }

    public RoundedDrawable setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        updateShader();
        return this;
    }

    public RoundedDrawable setBorderColor(ColorStateList colors) {
        borderColor = colors == null ? ColorStateList.valueOf(0) : colors;
        borderPaint.setColor(borderColor.getColorForState(getState(), Color.BLACK));
        return this;
    }

    public RoundedDrawable setOval(boolean oval) {
        this.oval = oval;
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateShader();
    }

    @Override
    public boolean isStateful() {
        return borderColor.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int color = borderColor.getColorForState(state, 0);
        if (borderPaint.getColor() != color) {
            borderPaint.setColor(color);
            return true;
        }
        return false;
    }

    /**
     * 按缩放方式把位图映射到边框内侧
     */
    private void updateShader() {
        RectF inner = new RectF(getBounds());
        inner.inset(borderWidth, borderWidth);
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        shaderMatrix.reset();
        switch (scaleType) {
            case CENTER:
                shaderMatrix.setTranslate(inner.centerX() - src.centerX(), inner.centerY() - src.centerY());
                break;
            case CENTER_CROP:
            case CENTER_INSIDE:
                float scale = scaleType == ScaleType.CENTER_CROP
                        ? Math.max(inner.width() / src.width(), inner.height() / src.height())
                        : Math.min(1f, Math.min(inner.width() / src.width(), inner.height() / src.height()));
                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(inner.centerX() - src.centerX() * scale,
                        inner.centerY() - src.centerY() * scale);
                break;
            case FIT_START:
                shaderMatrix.setRectToRect(src, inner, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                shaderMatrix.setRectToRect(src, inner, Matrix.ScaleToFit.END);
                break;
            case FIT_XY:
                shaderMatrix.setRectToRect(src, inner, Matrix.ScaleToFit.FILL);
                break;
            default:
                shaderMatrix.setRectToRect(src, inner, Matrix.ScaleToFit.CENTER);
                break;
        }
        shaderMatrix.mapRect(drawableRect, src);
        drawableRect.intersect(inner);
        borderRect.set(drawableRect);
        borderRect.inset(-borderWidth / 2, -borderWidth / 2);
        bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
    }

    @Override
    public void draw(Canvas canvas) {
        if (oval) {
            canvas.drawOval(drawableRect, bitmapPaint);
            if (borderWidth > 0) {
                canvas.drawOval(borderRect, borderPaint);
            }
        } else {
            canvas.drawRoundRect(drawableRect, cornerRadius, cornerRadius, bitmapPaint);
            if (borderWidth > 0) {
                canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        bitmapPaint.setColorFilter(filter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
