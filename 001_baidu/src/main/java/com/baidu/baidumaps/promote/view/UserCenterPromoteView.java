/*
 * Builds a user-center promotion row with two looks, chosen by desc. With a non-empty desc the
 * title turns red, the description shows, and the icon and arrow are hidden. Otherwise the icon is
 * sized 18dp square, the arrow shows and the title uses the default text colour.
 */
package com.baidu.baidumaps.promote.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.util.DisplayUtils;

public class UserCenterPromoteView {
	private String desc;
	private String title;
	private Bitmap icon;
	
	public UserCenterPromoteView(String title, String desc, Bitmap icon) {
		this.title = title;
		this.desc = desc;
		this.icon = icon;
	}

	public View createView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.user_center_promote_item, null);
		TextView titleText = (TextView)view.findViewById(R.id.item_title);
		titleText.setText(title);
		TextView descText = (TextView)view.findViewById(R.id.item_desc);
		ImageView icon_view = (ImageView)view.findViewById(R.id.item_icon);
		ImageView arrowIcon = (ImageView)view.findViewById(R.id.promote_item_arrow);
		// TextUtils.isEmpty treats null and "" alike, so a null desc takes the icon branch.
		if(!TextUtils.isEmpty(desc)) {
			titleText.setTextColor(context.getResources().getColor(R.color.localmap_red));
			descText.setText(desc);
			icon_view.setVisibility(View.GONE);
			arrowIcon.setVisibility(View.GONE);
			descText.setVisibility(View.VISIBLE);
		} else {
			ViewGroup.LayoutParams p = icon_view.getLayoutParams();
			p.height = DisplayUtils.dipToPx(18, context);
			p.width = DisplayUtils.dipToPx(18, context);
			icon_view.setLayoutParams(p);
			// icon may be null here, which leaves the image view empty even though it is made
			// visible.
			icon_view.setImageBitmap(icon);
			arrowIcon.setVisibility(View.VISIBLE);
			titleText.setTextColor(context.getResources().getColor(R.color.defaultText));
			descText.setVisibility(View.GONE);
			icon_view.setVisibility(View.VISIBLE);
		}

		return view;
	}
}
