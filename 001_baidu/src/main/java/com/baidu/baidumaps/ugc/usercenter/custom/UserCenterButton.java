/*
 * Labelled icon button for the user center: the two-argument constructor inflates
 * user_center_button, caches the title label and the hot-point badge, and starts with the badge
 * GONE. The icon is drawn as the title's top compound drawable rather than by a separate view.
 * Only the two-argument constructor inflates the layout and fills the fields.
 */
package com.baidu.baidumaps.ugc.usercenter.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

public class UserCenterButton extends RelativeLayout {

	private TextView titleText = null;
	private ImageView hotPoint = null;

	public UserCenterButton(Context context) {
		super(context);
	}

	public UserCenterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.user_center_button, this);
		titleText = (TextView) findViewById(R.id.user_center_function_name);
		hotPoint = (ImageView) findViewById(R.id.user_center_hot_point);
		hotPoint.setVisibility(View.GONE);
	}

	public void setIcon(int resId) {
		// Zero for left, right and bottom clears those slots; resId is drawn above the text at its
		// intrinsic size.
		titleText.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
	}

	public void setTitle(CharSequence functionName) {
		titleText.setText(functionName);
	}

	public void setTitleColor(int color) {
		titleText.setTextColor(color);
	}

	/**
	 * hot is compared with 0 and 8, the values of View.VISIBLE and View.GONE; any other value,
	 * such as View.INVISIBLE (4), leaves the badge unchanged.
	 */
	public void setHotPointVisibility(int hot) {
		if (hotPoint != null) {
			if (hot == 0) {
				hotPoint.setVisibility(View.VISIBLE);
			} else if (hot == 8) {
				hotPoint.setVisibility(View.GONE);
			}
		}
	}
}
