/*
 * A card-shaped menu entry for the route-guide menu, built by inflating a fixed layout holding an
 * icon, a name label and a status label into this RelativeLayout. The two-argument constructor
 * inflates the card, init fills it, and setItemClickedListener wires clicks to a callback that
 * receives the item name and the status label. onUpdateStyle switches the card background and the
 * name colour between day and night. The public image and status fields let callers change those
 * views directly.
 */
package com.baidu.navisdk.ui.routeguide.subview.menu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;

public class RGHorizontalMenuItem extends RelativeLayout {
	private RelativeLayout mLayout;
	private RelativeLayout mItemLayout;
	public ImageView mImageView;
	private TextView mNameTextView;
	public TextView mStatusTextView;
	private ItemClickedListener mItemClickedListener;
	private String mItemName;
	
	public RGHorizontalMenuItem(Context context) {
		super(context);
	}

	/**
	 * Only this constructor builds the card, so init and the setters need an instance made through
	 * it, for example from XML inflation. The context must be an Activity because of the cast
	 * below.
	 */
	public RGHorizontalMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		Activity act = (Activity) context;
		mLayout = (RelativeLayout) JarUtils.inflate(act, R.layout.nsdk_layout_rg_more_horizontal_list_item, null);
		mItemLayout = (RelativeLayout)mLayout.findViewById(R.id.bnav_rg_item_id);
		mStatusTextView = (TextView)mLayout.findViewById(R.id.bnav_rg_tv_item_status);
		mImageView = (ImageView)mLayout.findViewById(R.id.bnav_rg_iv_item_image);
		mNameTextView = (TextView)mLayout.findViewById(R.id.bnav_rg_tv_item_name);

		RelativeLayout.LayoutParams params;
        // The card is fixed at 127 x 121 dp, converted to pixels for the current screen density.
        params = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(context, 127), ScreenUtil.dip2px(context, 121));

        mLayout.setLayoutParams(params);
		addView(mLayout);
	}

	/**
	 * showStatus uses INVISIBLE rather than GONE, so the status label keeps its space and cards
	 * stay aligned. An empty or null statusName leaves the previous status text in place.
	 */
	public void init(String name, String statusName, int resid, boolean showStatus) {
		mNameTextView.setText(name);
		// mItemName is the value later reported to the click listener.
		mItemName = name;
		mStatusTextView.setVisibility(showStatus?View.VISIBLE:View.INVISIBLE);
		if(!TextUtils.isEmpty(statusName)) {
			mStatusTextView.setText(statusName);
		}
		mImageView.setImageDrawable(JarUtils.getResources().getDrawable(resid));
	}

	/**
	 * The click handler is set on the inflated card, not on this wrapper view. It reads the
	 * listener field at click time, so setting null later silences clicks.
	 */
	public void setItemClickedListener(ItemClickedListener listener) {
		mItemClickedListener = listener;
		mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickedListener != null) {
					// The name passed is the one stored by init. setItemName changes only the
					// label and not this reported name.
					mItemClickedListener.onItemClicked(mItemName, mStatusTextView);
				}
			}
		});
	}

	/**
	 * Updates only the visible label. The click callback keeps reporting the name given to init.
	 */
	public void setItemName(String name) {
		mNameTextView.setText(name);
	}

	public void setStatusImage(int resid) {
		mImageView.setImageDrawable(JarUtils.getResources().getDrawable(resid));
	}

	public void setStatusName(String name) {
		mStatusTextView.setText(name);
	}

	public interface ItemClickedListener {
		void onItemClicked(String name, TextView statusTextView);
	}

	public void onUpdateStyle(boolean isDay) {
		mItemLayout.setBackgroundDrawable(isDay ?
				JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_bg_projection_card_selector) :
				JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));

		// The colours are opaque ARGB values: the darker one for day, the lighter one for night.
		mNameTextView.setTextColor(isDay ?
				 0xff697377 :
				 0xffb2bdc1);
	}
}
