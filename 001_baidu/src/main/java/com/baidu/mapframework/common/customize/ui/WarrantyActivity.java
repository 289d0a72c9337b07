/*
 * Shows a static warranty page from the warranty layout, and the title bar's left button returns
 * to the previous page.
 */
package com.baidu.mapframework.common.customize.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.widget.TitleBar;

public class WarrantyActivity extends BaseGPSOffTask implements TitleBar.TitleBarClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warranty);
	}
	
	@Override
	public void onLeftClick(View v) {		
		// The base task supplies goBack, so the left title button acts as a back button.
		goBack();
	}

	@Override
	public void onRightClick(View v) {		
		
	}
	
	
}
