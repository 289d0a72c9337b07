/*
 * Shows a four-screen swipeable introduction, and a button on the last screen leads into the
 * component. Opening the view marks the guide as shown in MonitorStore, so it counts as shown even
 * if the user never reaches the end. The pager adapter inflates each screen the first time it is
 * needed and keeps it cached. The start button on the last screen calls back into the page's
 * onClick, which picks the next page from the login state and pupil support.
 */
package com.baidu.components.monitor.page;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.MonitorEntity;
import com.baidu.components.monitor.R;
import com.baidu.components.monitor.util.PupilSupport;
import com.baidu.components.monitor.database.MonitorStore;
import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.api.ComSettingsApi;

/**
 * 引导页
 *
 */
public class GuideScreenPage extends MonitorBasePage implements OnClickListener{
	private ViewPager viewPager=null;
	private View rootView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = APIProxy.res().inflate(R.layout.guide_screen_page, null);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MonitorStore.getInstance(getActivity()).markGuideShown();
		initViewPager();
	}
	
	private void initViewPager(){
		viewPager=(ViewPager)rootView.findViewById(R.id.guide_view_page);
		viewPager.setAdapter(new GuidePagerAdapter());
	}
	/**
	 * 加载引导页数据的Adapter
	 */
	class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		/**
		 * Holds one cached view per screen, indexed by pager position 0 to 3. A screen is inflated
		 * on its first request and reused when the pager asks for it again after destroying it.
		 */
		private View[] pageViews = new View[4];
		public Object instantiateItem(ViewGroup container, int position) {
			if (position < 0 || position > 4) {
				return null;
			}
			if(pageViews[position]==null){
				switch (position){
				case 0:
					pageViews[position] = APIProxy.res().inflate(R.layout.guide_view_page1, null);
					break;
				case 1:
					pageViews[position] = APIProxy.res().inflate(R.layout.guide_view_page2, null);
					break;
				case 2:
					pageViews[position] = APIProxy.res().inflate(R.layout.guide_view_page3, null);
					break;
				case 3:
					pageViews[position] = APIProxy.res().inflate(R.layout.guide_view_page4, null);
					// Only the last screen gets a listener. The click goes to the outer page's
					// onClick, not to the adapter.
					pageViews[position].findViewById(R.id.start_map).setOnClickListener(GuideScreenPage.this);
					break;
				}
			}
			// The cached view is added to the container each time it is instantiated. destroyItem
			// removes it again, so the same view can be attached later.
			container.addView(pageViews[position]);
			return pageViews[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if(object!=null && object.equals(pageViews[position])){
				container.removeView((View)object);
			}
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (object!=null)&&object.equals(view);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_map:
			ComSettingsApi settingsApi = ComAPIManager.getComAPIManager().getSettingsAPI();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFromGuide", true);
			
			// A logged-in user goes to the main page. Otherwise pupil support decides between the
			// monitored page and the welcome page. Each target receives isFromGuide set to true.
			if(settingsApi.isLogin()){
			    MonitorEntity.navigateTo(getComId(), MonitorMainPage.class.getName(), null, bundle);
			}else{
				if(PupilSupport.isPupilSupported()){
					MonitorEntity.navigateTo(getComId(), MonitoredPage.class.getName(), null, bundle);
				}else{//显示欢迎页
					MonitorEntity.navigateTo(getComId(), MonitorWelcomePage.class.getName(), null, bundle);
				}
			}
			break;
		}
	}
}
