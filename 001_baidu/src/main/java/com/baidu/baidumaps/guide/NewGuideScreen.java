/*
 * Hosts the guide pages: a ViewPager of fragments tied to a page indicator and a listener that
 * broadcasts paging events, plus a FarFrame that is resumed and paused with the activity. The OK
 * button, the back key and a GuideUtils event all end the guide through finishOrReturn. That
 * method either just finishes, or, when the launching intent asked for it, opens the main map and
 * first records the current app version code.
 */
package com.baidu.baidumaps.guide;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.GuideScreen;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.guide.PageFrame.MyFragmentPageAdapter;
import com.baidu.baidumaps.guide.bitmap.BitmapHelper;
import com.baidu.baidumaps.guide.farframe.FarFrame;
import com.baidu.baidumaps.guide.indicator.PageIndicator;
import com.baidu.baidumaps.guide.state.GuideUtils;
import com.baidu.mapframework.common.config.GlobalConfig;

import de.greenrobot.event.EventBus;

public class NewGuideScreen extends FragmentActivity {

	public static String GUIDE_TO_MAIN_MAP_ACTION = "guidescreen_to_mainmap";
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private PageIndicator pageIndicator;
	private FarFrame farFrame;
	private View rootView;
	/**
	 * Read from GuideScreen.EXTRA_TO_MAINMAP in the launch extras; stays false when there are no
	 * extras.
	 */
	private boolean openMapOnFinish = false;

	View.OnClickListener okClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finishOrReturn();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = View.inflate(this, R.layout.guidepage, null);
		this.setContentView(rootView);

		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			openMapOnFinish = bundle.getBoolean(GuideScreen.EXTRA_TO_MAINMAP);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Bitmap scale is the display density divided by 2, e.g. 3.0 gives 1.5 and 2.0 gives 1.0.
		BitmapHelper.scale = dm.density / 2;

		viewPager = (ViewPager) this.findViewById(R.id.pager);
		pageIndicator = (PageIndicator) this.findViewById(R.id.indicator);

		pagerAdapter = new MyFragmentPageAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(viewPager);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		farFrame = (FarFrame) this.findViewById(R.id.far_frame);
		this.findViewById(R.id.guide_button_ok).setOnClickListener(
				okClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering only between onResume and onPause means a GuideUtils event ends the guide
		// only while the activity is in the foreground.
		EventBus.getDefault().register(this);
		if (pageIndicator != null) {
			pageIndicator.onResume();
		}
		if (farFrame != null) {
			farFrame.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
		if (pageIndicator != null) {
			pageIndicator.onPause();
		}
		if (farFrame != null) {
			farFrame.onPause();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through finishOrReturn, so it ends the guide the same way as the OK
			// button.
			finishOrReturn();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private void finishOrReturn() {
		if (openMapOnFinish) {
			returnToMainMap();
		} else {
			finish();
		}
	}

	private void returnToMainMap() {
		Intent intent = new Intent(this, MapsActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.putExtra(BaiduMapApplication.fromLauncherKey, false);
		startActivity(intent);

		PackageManager pm = BaiduMapApplication.getInstance()
				.getApplicationContext().getPackageManager();
		// If the package lookup throws, the stored version code is left unchanged and the activity
		// still finishes.
		try {
			PackageInfo packageinfo = pm.getPackageInfo(
					BaiduMapApplication.getInstance().getApplicationContext()
							.getPackageName(), 0);
			GlobalConfig.getInstance().setLastAppVersionCode(
					packageinfo.versionCode);
		} catch (Exception e) {

		}
		finish();
	}

	public void onEventMainThread(GuideUtils utils) {
		finishOrReturn();
	}
}
