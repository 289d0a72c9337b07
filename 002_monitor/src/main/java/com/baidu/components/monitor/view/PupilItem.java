/*
 * One child's photo button and shortened name, placed on an arc above a source point and animated
 * between that point and its place. Callers inflate the layout, call setup, which binds and sizes
 * the child views, then placeOnCircle, which sets the layout position and the ratios every
 * animation uses; before that the ratios are zero, so the animations do not move the item.
 * animateShow flies the item out with an overshoot, then fades the name in; animateHide fades the
 * name out, runs the reverse flight and leaves the item GONE. The optional ShowHideOverListener
 * hears the end of each sequence.
 */
package com.baidu.components.monitor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.components.monitor.R;
import com.baidu.components.monitor.util.AnimationFactory;

/**
 * An item with photo and name of a pupil, which can be deflated or inflated.
 * 
 */
public class PupilItem extends LinearLayout implements OnClickListener {

	private ImageButton photoButton;
	private TextView nameView;
	private int index;
	private int itemWidth;
	private int itemHeight;
	private String pupilName;
	private int itemTop;
	private int itemLeft;
	private float sourceTop;
	private float sourceLeft;
	private int defaultSize = 70;
	private float radius;
	private float ratioX;
	private float ratioY;
	private int iconId;

	public PupilItem(Context context) {
		super(context);
	}

	public PupilItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public PupilItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Stores size, name, source point and icon, and registers listener as this item's own click
	 * listener; this must run after inflation because bindViews looks up the child views.
	 */
	public void setup(int index, int width, int height, String name,
			float sourceTop, float sourceLeft, OnClickListener listener, int iconResId) {
		this.index = index;
		this.itemWidth = width;
		this.itemHeight = height;
		this.pupilName = name;
		this.sourceTop = sourceTop;
		this.sourceLeft = sourceLeft;
		this.iconId = iconResId;
		this.setOnClickListener(listener);
		bindViews();
	}
	
	public void placeOnCircle(double radian) {
		// Angles are measured from the left, so 90 degrees is straight above. With itemHeight 150,
		// radius is 250: at 90 degrees top = sourceTop - 250 and left = sourceLeft; at 30 degrees
		// top = sourceTop and left = sourceLeft - 433. Places lie on a circle of radius 500
		// centred 250 below the source point.
		radius = itemHeight + 100;
		itemTop = Double.valueOf(sourceTop + radius - radius * 2 * Math.sin(radian)).intValue();
		itemLeft = Double.valueOf(sourceLeft - radius * 2 * Math.cos(radian)).intValue();
		// These are RelativeLayout params, so the margins only place the item inside a
		// RelativeLayout parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = itemTop;
		params.leftMargin = itemLeft;
		this.setLayoutParams(params);
		
		computeRatios();
	}
	
	private void computeRatios() {
		// Offset back to the source in item widths and heights, the values passed to the translate
		// animations; sourceLeft 465, itemLeft 32 and width 150 give 2.89. This is float division,
		// so a zero size gives an infinite or NaN ratio.
		ratioX = (sourceLeft - itemLeft) / itemWidth;
		ratioY = (sourceTop - itemTop) / itemHeight;
	}
	
	private void bindViews() {
		photoButton = (ImageButton) this.findViewById(R.id.item_pupil_ibPhoto);
		nameView = (TextView) this.findViewById(R.id.item_pupitl_tvName);

		photoButton.setBackgroundResource(iconId);
		LayoutParams params = (LayoutParams)photoButton.getLayoutParams();
		params.width = itemWidth;
		params.height = itemHeight;
		photoButton.setLayoutParams(params);

		// Names under five characters are shown whole; longer ones keep their first four plus
		// "...", so "Alexander" becomes "Alex...". A null name shows empty.
		String showName = "";
		if (this.pupilName != null) {
			if (this.pupilName.length() < 5) {
				showName = this.pupilName;
			} else {
				showName = this.pupilName.substring(0, 4) + "...";
			}
		}
		nameView.setText(showName);
		
		photoButton.setOnClickListener(this);
		nameView.setOnClickListener(this);
	}

	public interface ShowHideOverListener {
		void onShown();
		void onHidden();
	}
	
	/**
	 * When null, nobody is told that a show or hide sequence has ended.
	 */
	private ShowHideOverListener showHideListener;
	
	public void animateShow() {
		this.setVisibility(View.VISIBLE);
		// Stage one, 200 ms: from the source offset to 30 percent of it past the final place.
		Animation animation = AnimationFactory.createTranslateAnimation(ratioX, -ratioX * 0.3f , ratioY, -ratioY * 0.3f, 200);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				// Each stage clears the finished animation and starts the next from
				// onAnimationEnd. Stage two, 100 ms, swings back to 10 percent on the source side.
				PupilItem.this.clearAnimation();
				Animation animation = AnimationFactory.createTranslateAnimation(-ratioX * 0.3f, ratioX * 0.1f , -ratioY * 0.3f, ratioY * 0.1f, 100);
				animation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {
					}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						PupilItem.this.clearAnimation();
						// Stage three, 50 ms, settles at the laid-out position.
						Animation animation = AnimationFactory.createTranslateAnimation(ratioX * 0.1f, 0 , ratioY * 0.1f, 0, 50);
						animation.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation arg0) {
							}
							
							@Override
							public void onAnimationRepeat(Animation arg0) {
							}
							
							@Override
							public void onAnimationEnd(Animation arg0) {
								PupilItem.this.clearAnimation();
								// The name appears only once the item has settled, fading in over
								// 200 ms, and then the listener is told.
								nameView.setVisibility(View.VISIBLE);
								nameView.startAnimation(AnimationFactory.createAlphaAnimation(0f, 1f, 200));
								
								if (showHideListener != null) {
									showHideListener.onShown();
								}
							}
						});
						PupilItem.this.startAnimation(animation);
					}
				});
				PupilItem.this.startAnimation(animation);
			}
		});
		
		this.startAnimation(animation);
	}
	
	public void animateHide() {
		// animation2 is built first but started only after the name has faded out below. Its
		// stages run animateShow backwards: 10 percent toward the source, 30 percent past the
		// place, then back to the source offset.
		Animation animation2 = AnimationFactory.createTranslateAnimation(0, ratioX * 0.1f , 0, ratioY * 0.1f, 50);
		animation2.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				PupilItem.this.clearAnimation();
				Animation animation = AnimationFactory.createTranslateAnimation(ratioX * 0.1f, -ratioX * 0.3f , ratioY * 0.1f, -ratioY * 0.3f, 100);
				animation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {
					}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						PupilItem.this.clearAnimation();
						Animation animation = AnimationFactory.createTranslateAnimation(-ratioX * 0.3f, ratioX , -ratioY * 0.3f, ratioY, 200);
						animation.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation arg0) {
							}
							
							@Override
							public void onAnimationRepeat(Animation arg0) {
							}
							
							@Override
							public void onAnimationEnd(Animation arg0) {
								// The sequence ends with the item hidden at the source offset, and
								// then onHidden is reported.
								PupilItem.this.setVisibility(View.GONE);
								
								if (showHideListener != null) {
									showHideListener.onHidden();
								}
							}
						});
						PupilItem.this.startAnimation(animation);
					}
				});
				PupilItem.this.startAnimation(animation);
			}
		});
		
		Animation preAnimation = AnimationFactory.createAlphaAnimation(1f, 0f, 200);
		preAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				nameView.setVisibility(View.GONE);
				PupilItem.this.startAnimation(animation2);
			}
		});
		
		nameView.startAnimation(preAnimation);
	}
	
	@Override
	public void onClick(View v) {
		// Raises this item's own click, so a tap on either child reaches the listener from setup
		// with this item as the view.
		performClick();
	}
	
	public void setShowHideOverListener(ShowHideOverListener onShowHideOverListener) {
		this.showHideListener = onShowHideOverListener;
	}
}
