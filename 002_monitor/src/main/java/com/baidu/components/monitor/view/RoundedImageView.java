/*
 * An ImageView that wraps each image it is given in RoundedDrawable, and its background too when
 * mutateBackground is set. It pushes its scale type, corner radius, border width, border color and
 * oval flag into those drawables. The three-argument constructor reads these values from the
 * styled attribute array. The image, background and scale-type setters each run applyAttrs again
 * so the wrapped drawables stay in step. The requested scale type is kept locally and returned by
 * getScaleType, while the base view is given FIT_XY for every type except MATRIX.
 */
package com.baidu.components.monitor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.baidu.components.monitor.ResourceIds;

@SuppressLint("NewApi")
public class RoundedImageView extends ImageView {

	private static final String TAG = "RoundedImageView";

	/**
	 * Maps the integer at attribute index 0 to a ScaleType: 0 gives MATRIX, 3 gives FIT_CENTER and
	 * 7 gives CENTER_INSIDE.
	 */
	private static final ScaleType[] scaleTypes = {
		ScaleType.MATRIX,
		ScaleType.FIT_XY,
		ScaleType.FIT_START,
		ScaleType.FIT_CENTER,
		ScaleType.FIT_END,
		ScaleType.CENTER,
		ScaleType.CENTER_CROP,
		ScaleType.CENTER_INSIDE
	};

	/**
	 * Id of the last loaded resource. It is 0 after a drawable, bitmap or URI is set, or after a
	 * failed lookup, and it lets setImageResource skip reloading the same id.
	 */
	private int resourceId;
	private float cornerRadius = 0.0F;
	private float borderWidth = 0.0F;
	private ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
	private boolean oval = false;
	private boolean mutateBackground = false;
	private Drawable drawable;
	private ImageView.ScaleType scaleType;
	private Drawable backgroundDrawable;

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				ResourceIds.Styleable.customAttrs, defStyle, 0);

		// The value -1 means the attribute is absent, which falls back to FIT_CENTER.
		int index = a.getInt(0, -1);
		if (index >= 0) {
			setScaleType(scaleTypes[index]);
		} else {
			setScaleType(ImageView.ScaleType.FIT_CENTER);
		}

		// Absent dimensions read as -1 and are clamped to 0 just below.
		cornerRadius = a.getDimensionPixelSize(1, -1);
		borderWidth = a.getDimensionPixelSize(2, -1);

		// don't allow negative values for radius and border
		if (cornerRadius < 0) {
			cornerRadius = 0.0f;
		}
		if (borderWidth < 0) {
			borderWidth = 0.0f;
		}

		this.borderColor = a.getColorStateList(3);
		if (borderColor == null) {
			borderColor = ColorStateList.valueOf(Color.BLACK);
		}
		mutateBackground = a.getBoolean(4,
				false);

		oval = a.getBoolean(5, false);

		updateDrawableAttrs();
		// Passing true lets the background be converted to a RoundedDrawable, but only when
		// mutateBackground is set.
		updateBackgroundDrawableAttrs(true);
		a.recycle();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	public ScaleType getScaleType() {
		return scaleType;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		assert scaleType != null;

		if (this.scaleType != scaleType) {
			this.scaleType = scaleType;

			// The requested type reaches the RoundedDrawable through applyAttrs, so the base view
			// gets FIT_XY and fills the bounds. MATRIX is passed through unchanged.
			switch (scaleType) {
			case CENTER:
			case CENTER_CROP:
			case CENTER_INSIDE:
			case FIT_CENTER:
			case FIT_START:
			case FIT_END:
			case FIT_XY:
				super.setScaleType(ScaleType.FIT_XY);
				break;
			default:
				super.setScaleType(scaleType);
				break;
			}

			updateDrawableAttrs();
			// Passing false means the background is not converted again; only its attributes are
			// refreshed.
			updateBackgroundDrawableAttrs(false);
			invalidate();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		this.resourceId = 0;
		this.drawable = RoundedDrawable.fromDrawable(drawable);
		updateDrawableAttrs();
		super.setImageDrawable(this.drawable);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		this.resourceId = 0;
		this.drawable = RoundedDrawable.fromBitmap(bm);
		updateDrawableAttrs();
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		// Setting the same id twice does nothing: no reload and no attribute update.
		if (this.resourceId != resId) {
			this.resourceId = resId;
			drawable = createDrawableFromResource();
			updateDrawableAttrs();
			super.setImageDrawable(drawable);
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		// The base class resolves the URI, and the result is then wrapped through
		// setImageDrawable, which also resets resourceId to 0.
		setImageDrawable(getDrawable());
	}

	private Drawable createDrawableFromResource() {
		Drawable d = null;

		Resources r = this.getResources();
		if (r != null) {
			if (this.resourceId != 0) {
				try {
					d = r.getDrawable(this.resourceId);
				} catch (Exception e) {
					/*
					 * Don't try again.
					 */
					Log.w(TAG, "Unable to find resource: " + this.resourceId, e);
					this.resourceId = 0;
				}
			}
			// This runs even when the lookup failed or the id was 0, so d can be null here.
			d = RoundedDrawable.fromDrawable(d);
		}

		return d;
	}

	@SuppressLint("NewApi")
	@Override
	public void setBackground(Drawable background) {
		// Both background entry points store and convert the drawable the same way.
		setBackgroundDrawable(background);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setBackgroundDrawable(Drawable background) {
		this.backgroundDrawable = background;
		updateBackgroundDrawableAttrs(true);
		super.setBackgroundDrawable(backgroundDrawable);
	}

	private void updateDrawableAttrs() {
		applyAttrs(drawable);
	}

	private void updateBackgroundDrawableAttrs(boolean convert) {
		if (mutateBackground) {
			if (convert) {
				backgroundDrawable = RoundedDrawable.fromDrawable(backgroundDrawable);
			}
			applyAttrs(backgroundDrawable);
		}
	}

	/**
	 * Only RoundedDrawables take the attributes. LayerDrawables are walked recursively so rounded
	 * layers nested at any depth are reached, and other drawables are left as they are.
	 */
	private void applyAttrs(Drawable drawable) {
		if (drawable != null) {
			if (drawable instanceof RoundedDrawable) {
				((RoundedDrawable)drawable)
				.setScaleType(scaleType)
				.setCornerRadius(cornerRadius)
				.setBorderWidth(borderWidth)
				.setBorderColor(borderColor)
				.setOval(oval);
			} else if (drawable instanceof LayerDrawable) {
				/**
				 * loop through layers and set drawable attrs
				 */
				LayerDrawable ld = ((LayerDrawable)drawable);
				for (int i = 0, layers = ld.getNumberOfLayers(); i < layers; i++) {
					applyAttrs(ld.getDrawable(i));
				}
			}
		}
	}

}
