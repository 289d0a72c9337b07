/*
 * Shows a three-page swipe guide whose pages are inflated on first use and cached. The OK button,
 * the start button on the last page and the back key all end the guide the same way. If the
 * launching intent set EXTRA_TO_MAINMAP, the main map opens and the current version code is stored
 * before finishing; otherwise the activity just finishes.
 */
package com.baidu.baidumaps;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.common.config.GlobalConfig;

public class GuideScreen extends Activity {

	/**
	 * Boolean intent extra; when true, ending the guide opens MapsActivity instead of only
	 * closing.
	 */
	public static String EXTRA_TO_MAINMAP = "guidescreen_to_mainmap";
	
	class GuidePagerAdapter extends PagerAdapter {

		/**
		 * One cached view per page, filled by the first instantiateItem for that position and
		 * reused afterwards, so each page is inflated once.
		 */
		private View[] pageViews = new View[3];
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view when it is the cached one for that position; the cache entry
			// stays for reuse.
			if(object!=null && object.equals(pageViews[position])){
				container.removeView((View) object);
			}
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (object!=null && object.equals(view));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position){
			if(position<0 || position>3){
				return null;
			}
			// Position 2 inflates the guide_view_page4 layout and is the only page whose start_map
			// button gets a listener.
			if(pageViews[position] == null){
				LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
				switch(position){
				case 0:
					pageViews[position] = inflater.inflate(R.layout.guide_view_page1, null);
					break;
				case 1:
					pageViews[position] = inflater.inflate(R.layout.guide_view_page2, null);
					break;
				case 2:
					pageViews[position] = inflater.inflate(R.layout.guide_view_page4, null);
					pageViews[position].findViewById(R.id.start_map).setOnClickListener(startMapClickListener);
					break;
				}					
			}
			// The cached view is added each time and returned as the page key, which is what
			// isViewFromObject compares by equality.
			container.addView(pageViews[position]);
			return pageViews[position];		
		}
		
	}
	
	
	private ViewPager viewPager = null;
	private boolean returnToMap = false;
	
	View.OnClickListener okClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			onGuideFinished();
		}
		
	};
	
	View.OnClickListener startMapClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			onGuideFinished();
		}
		
	};

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_view_page);
		
		// Without an intent or extras returnToMap stays false, so ending the guide only closes it.
		if (getIntent() != null && getIntent().getExtras()!=null) {
			Bundle bundle = getIntent().getExtras();
			returnToMap = bundle.getBoolean(EXTRA_TO_MAINMAP);
		}
		
		findViewById(R.id.guide_button_ok).setOnClickListener(okClickListener);
		viewPager = (ViewPager) findViewById(R.id.guide_view_page);
		viewPager.setAdapter(this.new GuidePagerAdapter());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		boolean res = false;
		switch (keyCode) {
			// Back ends the guide like the buttons; the method still returns false for it, while
			// other keys return the default handling's result.
			case KeyEvent.KEYCODE_BACK: {
				onGuideFinished();			
				break;
			}
			default: {
				res = super.onKeyDown(keyCode, event);
				break;
			}
		}
		
		return res;
	}
	
	private void openMainMapAndFinish(){
		Intent intent = new Intent(this, MapsActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.putExtra(BaiduMapApplication.fromLauncherKey, false);
		startActivity(intent);
		
		// The version code is read after the map activity has been started; any failure in the
		// lookup is swallowed so the activity still finishes.
		PackageManager m = BaiduMapApplication.getInstance().getApplicationContext().getPackageManager();
		PackageInfo info;
		try {
			info = m.getPackageInfo(BaiduMapApplication.getInstance().getApplicationContext().getPackageName(), 0);
			GlobalConfig.getInstance().setLastAppVersionCode(info.versionCode);	
		} catch (Exception e) {}
		
		finish();
	}
	
	private void onGuideFinished() {	
		if(this.returnToMap){
			openMainMapAndFinish();
		}else{
			finish();
		}
	}
	
}
