/*
 * Builds a banner row by inflating the promote_banner layout. It hands the stored URL to an
 * AsyncImageView and puts the stored title in its text view, and each createView call returns a
 * new view with no parent.
 */
package com.baidu.baidumaps.promote.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.widget.AsyncImageView;

/**
 * 广告栏样式
 */
public class PromoteBannerView {
	private String imageUrl = null;
	private String title = "";
	
	public PromoteBannerView(String imgUrl, String text) {
		this.imageUrl = imgUrl;
		this.title = text;
	}
	
	public View createView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null parent, so the root's layout_* attributes from XML only take effect
		// once the caller adds the view to a container.
		View view = inflater.inflate(R.layout.promote_banner, null);
		AsyncImageView img = (AsyncImageView)view.findViewById(R.id.iv_img);
		img.setImageUrl(imageUrl);
		TextView textView = (TextView)view.findViewById(R.id.tv_title);
		textView.setText(title);
		return view;
	}
}
