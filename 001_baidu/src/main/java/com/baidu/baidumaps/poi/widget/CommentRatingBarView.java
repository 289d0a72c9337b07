/*
 * Base for a five-item touch rating bar. Subclasses give the layout to inflate and how to paint
 * items. The base collects five item views and four dividers by id, holds the rating, and turns
 * touches into a rating from 0 to 5. When that value changes, it repaints and notifies its
 * listener. setRating repaints without notifying.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.customGear.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CommentRatingBarView extends LinearLayout {

	public interface OnRatingChangeListener {
		public void onRatingChanged(int newRating);
	}

	protected List<View> itemViews = null;
	protected List<View> dividerViews = null;
	/**
	 * Ranges from 0 to 5. updateStars implementations use it as the count of filled items.
	 */
	protected int rating = 0;
	private OnRatingChangeListener ratingListener;

	public void setRatingListener(OnRatingChangeListener ratingListener) {
		this.ratingListener = ratingListener;
	}

    protected abstract int getLayoutId();
    protected abstract void updateStars();


    public CommentRatingBarView(Context context) {
        super(context);
        // getLayoutId, and updateStars through initViews, run inside this super constructor before
        // any subclass field initializer. Overrides may therefore rely only on base-class state.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews();
    }

	public CommentRatingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(getLayoutId(), this, true);
		initViews();
	}

	


	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
		updateStars();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		} else {
			// Every touch event, including moves, lands here, so dragging across the bar keeps
			// updating the rating.
			updateRatingFromTouch(event.getRawX());
			return true;
		}
	}

	private void initViews() {
		itemViews = new ArrayList<View>();
		itemViews.add(findViewById(R.id.tv_ratio_1));
		itemViews.add(findViewById(R.id.tv_ratio_2));
		itemViews.add(findViewById(R.id.tv_ratio_3));
		itemViews.add(findViewById(R.id.tv_ratio_4));
		itemViews.add(findViewById(R.id.tv_ratio_5));

		dividerViews = new ArrayList<View>();
		dividerViews.add(findViewById(R.id.v_division_1));
		dividerViews.add(findViewById(R.id.v_division_2));
		dividerViews.add(findViewById(R.id.v_division_3));
		dividerViews.add(findViewById(R.id.v_division_4));

		updateStars();
	}

	private void updateRatingFromTouch(float xOnScreen) {
		int newRating;

		float width = getWidth();


		int[] viewPos = new int[2];
		// The raw touch X and this location are both screen coordinates, so they compare directly.
		this.getLocationOnScreen(viewPos);
		float start = viewPos[0];
		float end = start + width;

		if (xOnScreen < start) {
			newRating = 0;
		} else if (xOnScreen > end) {
			newRating = 5;
		} else {
			// The fraction of the width is cut into fifths and shifted up by one. On a 500 px bar,
			// a touch 120 px in gives 0.24, then 1, then rating 2. A touch on the right edge gives
			// 5.
			float percent = (xOnScreen - start) / width;
			newRating = (int) (5 * percent);
			if (newRating == 5) {
				newRating = 5;
			} else {
				newRating++;
			}

		}

		// The bar repaints and the listener fires only when the value actually changes.
		if (rating != newRating) {
			rating = newRating;
			updateStars();

			if (ratingListener != null) {
				ratingListener.onRatingChanged(rating);
			}
		}
	}

}
