/*
 * Header indicator for pull-to-refresh, the same arrow and label logic as the footer but with the
 * previous page number in the base text. It also adds a settable arrow drawable that resizes the
 * image square, and a settable sub text. The constructor builds both rotations before reset,
 * because reset calls the overridden pullToRefresh, which reads mRotateAnimation. Calls follow the
 * pull: pullToRefresh while under the release point, releaseToRefresh past it, refreshing after
 * release, and reset when done.
 */
package com.baidu.mapframework.widget.pulltofresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

public class HeaderLoadingLayout extends LoadingLayout {

	static final int FLIP_ANIMATION_DURATION = 150;

	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	protected final ImageView mHeaderImage;
	protected final TextView mSubHeaderText;

	/**
	 * These hide LoadingLayout's same-named label fields; the text shown uses the base class's
	 * copies.
	 */
	protected CharSequence mPullLabel;
	protected CharSequence mRefreshingLabel;
	protected CharSequence mReleaseLabel;

	private final Animation mRotateAnimation, mResetRotateAnimation;

	public HeaderLoadingLayout(Context context, StateModeInfo.Mode mode, TypedArray attrs) {
		super(context, mode, attrs, R.layout.ptr_header_loadingview);

		mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);

		// PULL_DOWN_TO_REFRESH turns the arrow +180 degrees, every other mode -180.
		final int rotateAngle = mode == StateModeInfo.Mode.PULL_DOWN_TO_REFRESH ? 180 : -180;

		mRotateAnimation = new RotateAnimation(0, rotateAngle,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
		mRotateAnimation.setFillAfter(true);

		mResetRotateAnimation = new RotateAnimation(rotateAngle, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mResetRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mResetRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
		mResetRotateAnimation.setFillAfter(true);

		reset();
	}

	protected void onLoadingDrawableSet(Drawable imageDrawable) {
		if (null != imageDrawable) {
			ViewGroup.LayoutParams lp = mHeaderImage.getLayoutParams();
			// A 40x24 drawable gives a 40x40 image view. If both intrinsic sizes are -1 (no
			// intrinsic size), the -1 result equals MATCH_PARENT.
			lp.width = lp.height = Math.max(
					imageDrawable.getIntrinsicWidth(),
					imageDrawable.getIntrinsicHeight());
			mHeaderImage.requestLayout();
		}
	}

	@Override
	public void reset() {
		super.reset();

		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderImage.clearAnimation();
		mHeaderImage.setVisibility(View.VISIBLE);

		// Visibility follows the text stored in the view, which may still be a label that
		// setSubHeaderText hid.
		if (TextUtils.isEmpty(mSubHeaderText.getText())) {
			mSubHeaderText.setVisibility(View.GONE);
		} else {
			mSubHeaderText.setVisibility(View.VISIBLE);
		}
	}

	public void setLoadingDrawable(Drawable imageDrawable) {
		mHeaderImage.setImageDrawable(imageDrawable);
		// Sets the image first so the resize in onLoadingDrawableSet matches the drawable now
		// shown; a null drawable clears the image and keeps the old size.
		onLoadingDrawableSet(imageDrawable);
	}

	@Override
	public void setSubHeaderText(CharSequence label) {
		// An empty label only hides the view; the earlier text stays stored.
		if (TextUtils.isEmpty(label)) {
			mSubHeaderText.setVisibility(View.GONE);
		} else {
			mSubHeaderText.setText(label);
			mSubHeaderText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void pullToRefresh() {
		super.pullToRefresh();

		// The turn back starts only if the forward turn is current, so repeated pulls under the
		// threshold do not animate again.
		if (mRotateAnimation == mHeaderImage.getAnimation()) {
			mHeaderImage.startAnimation(mResetRotateAnimation);
		}
	}

	@Override
	public void refreshing() {
		super.refreshing();

		// Clearing first stops the filled rotation from remaining applied to the hidden arrow.
		mHeaderImage.clearAnimation();
		mHeaderImage.setVisibility(View.INVISIBLE);
	}

	@Override
	public void releaseToRefresh() {
		super.releaseToRefresh();

		// Each call restarts the turn from 0, so the image rotates again even if already flipped.
		mHeaderImage.startAnimation(mRotateAnimation);
	}
}
