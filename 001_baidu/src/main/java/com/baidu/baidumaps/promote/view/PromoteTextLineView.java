/*
 * Builds a plain text line by inflating the promote_textline layout and setting the stored text on
 * its tv_title view; each createView call returns a new view with no parent.
 */
package com.baidu.baidumaps.promote.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

/**
 * 基本文字条样式
 */
public class PromoteTextLineView {
	private String text;
	
	/**
	 * 创建新的基本文字条
	 * @param text
	 */
	public PromoteTextLineView(String text) {
		this.text = text;
	}

	public View createView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.promote_textline, null);
		TextView textView = (TextView)view.findViewById(R.id.tv_title);
		textView.setText(text);
		return view;
	}
}
