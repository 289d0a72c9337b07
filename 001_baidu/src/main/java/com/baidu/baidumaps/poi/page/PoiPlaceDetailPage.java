package com.baidu.baidumaps.poi.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.util.UrlOpener;
import com.baidu.baidumaps.poi.detail.PoiDetailHelper;
import com.baidu.baidumaps.poi.detail.PlaceDetail;
import com.baidu.baidumaps.poi.search.PoiDetailController2;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.customize.defaults.DialogStyleDefaults;
import com.baidu.mapframework.place.widget.PlaceBottomBar;
import com.baidu.mapframework.place.widget.PlaceTitleBar;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BaseWebView;
import com.baidu.mapframework.widget.JsLoginChromeClient;
import com.baidu.mapframework.widget.LoginWebViewClient;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.update.ModuleCacheManager;
import com.baidu.platform.comapi.update.ModuleType;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Observable;

/**
 * Registered for the task named by the maps activity class; as the title bar listener, its left
 * button goes back and its right button opens the map page.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiPlaceDetailPage extends BaseGPSOffPage implements PlaceTitleBar.PlaceTitleBarListener{

	/**
	 * Holds the state holder with the place data and flags; it is created with the page object, so
	 * the state outlives any recreated view.
	 */
	private PoiDetailController2 model = new PoiDetailController2();
	private BaseWebView webView = null;
	/** 底部操作工具栏 */
	private PlaceBottomBar bottomBar = null;
	/**
	 * Inflated once and reused; onCreateView detaches it from any old parent before it is returned
	 * again.
	 */
	private View rootView;
	/**
	 * True means the next loadPlaceUrl loads the whole page; it is cleared at 100 percent progress
	 * and set again by onViewCreated and showLoadError.
	 */
	private boolean firstLoad = true;

	/**
	 * Both animations are built lazily in onViewCreated, and only when animations are enabled.
	 */
	private Animation exitAnimation = null;
	private Animation enterAnimation = null;
	
	public PoiPlaceDetailPage() {
	}

	@Override
	public void update(Observable observable, Object data) {
		// data must be a Message, or this cast throws.
		Message msg = (Message) data;
		switch (msg.what) {
		case 1:
			String jsfunc = (String) msg.obj;
			// msg.obj is handed straight to loadUrl, so it must already be a complete URL or
			// script URL.
			webView.loadUrl(jsfunc);
			break;

		case 2:
			// Leaves cache-first mode and clears shouldLoadAsset, so later first loads also use
			// the remote page instead of the module asset.
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			webView.loadUrl("http://client.maps.example/place/v4/");
			model.setShouldLoadAsset(false);
			break;
			
		case 3:
			if(rootView!=null){
				String func = (String) msg.obj;
				webView.setVisibility(View.VISIBLE);
				View loading = rootView.findViewById(R.id.poi_detail_loading_layout);
				loading.setVisibility(View.GONE);
				// Reads height=N from the query after '?'. For example, with density 2, a top bar
				// of 100 px and a screen of 1920 px: height=600 gives 1200, and 1200+100<1920
				// stretches it to 1820; height=1000 gives 2000, which is at least 1920, so it
				// becomes 2000+ceil(50*2)=2100. Densities below 1 count as 1.
				int index = func.indexOf("?");
				if(index>=0){
					String heightParam = func.substring(index+1);
					String[] params = heightParam.split("&");
					for(String s : params){
						String[] keyValue = s.split("=");
						if(keyValue.length==2 && "height".equals(keyValue[0])){
							try{
								int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
								int statusBarHeight = rootView.findViewById(R.id.poidetail_map_topbar).getHeight();
								int height = Integer.parseInt(keyValue[1]);
								ViewGroup.LayoutParams layoutParams =  webView.getLayoutParams();
								layoutParams.height = (int) Math.ceil(height*(SysOSAPIv2.getInstance().getDensity()<1?1:SysOSAPIv2.getInstance().getDensity()));
								if(layoutParams.height+statusBarHeight<screenHeight){
									layoutParams.height = screenHeight - statusBarHeight;
								}else{
									layoutParams.height+=(int) Math.ceil(50*(SysOSAPIv2.getInstance().getDensity()<1?1:SysOSAPIv2.getInstance().getDensity()));
								}
								webView.setLayoutParams(layoutParams);
								
							}catch(Exception e){
								ViewGroup.LayoutParams layoutParams =  webView.getLayoutParams();
								layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
								layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
								webView.setLayoutParams(layoutParams);
							}
							// Only the first height pair is used. Without one, the height stays as
							// loadPlaceUrl set it.
							break;
						}
					}
				}
			}
			break;

		case 6:
			// the page's favourite switch: the place is kept, or no longer kept
			MToast.show(getActivity().getApplicationContext(),
					PoiDetailHelper.addOrRemoveFavorite(model.getStateHolder(), getActivity()));
			break;
		default:;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A view can have only one parent, so a reused root must be removed from its old container
		// before it is returned. initViews still runs every time to rebind the web view and the
		// bars.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.poidetail, container, false);
		}else if(rootView.getParent() != null){
			((ViewGroup)rootView.getParent()).removeView(rootView);
		}

		initViews();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The page is registered with the controller before any state is restored or loaded.
		model.registerView(this);
		
		firstLoad = true;
		// Arguments are applied only on forward navigation; coming back keeps the state already
		// held.
		if (!isNavigateBack()) {
			Bundle bundle = getPageArguments();
			if (bundle != null) {
				PoiDetailHelper.restoreStateFromBundle(bundle,
						model.getStateHolder());
			}
			if (model.getStateHolder().poiDetail == null) {
				// Without a detail, the task leaves at once and the rest of the setup is skipped.
				getTask().goBack(null);
				return;
			}
			if (bundle != null){
				applyPoiDetail();
			}
		}

		// The geo point is also required; without it, goBack is used, which may play the exit
		// animation.
		if(!hasPlaceData()){
			goBack(null);
		} else {
			if (!isNavigateBack()) {
				Bundle bundle = getPageArguments();
				if (bundle != null) {
					loadPlaceUrl();
				}
			}
			if(GlobalConfig.getInstance().isAnimationEnabled()){
				if(exitAnimation == null){
					// The exit animation slides down by the view's own height and the enter
					// animation slides up from below, 300 ms each.
					exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
					exitAnimation.setDuration(300);
				}
				if(enterAnimation == null){
					enterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
					enterAnimation.setDuration(300);
				}
				// The enter animation plays only for a forward open that came from the map.
				if(!isNavigateBack() && model.getStateHolder().fromMap)
				rootView.startAnimation(enterAnimation);
				
				exitAnimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
						
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationEnd(Animation animation) {
						// This uses the task's goBack, because this class's goBack would start the
						// exit animation again.
						getTask().goBack(null);
					}
				});
			}
			
		}
	}
	
	private boolean hasPlaceData(){
		return (model.getStateHolder().poiDetail != null && model.getStateHolder().poiDetail.geo != null); 
	}
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);

		// FromMap is read as soon as arguments arrive, before any view exists; if the key is
		// absent, getBoolean gives false.
		Bundle bundle = getPageArguments();
		if (bundle != null) {
			model.getStateHolder().fromMap = bundle
					.getBoolean("FromMap");
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// 反注册数据层服务
		SearchResolver.getInstance().unRegSearchModel(model);
	}

	@Override
	public void onResume() {
		super.onResume();

		// 注册数据层服务
		SearchResolver.getInstance().regSearchModel(model);
		/**
		 * 上传成功后刷新h5
		 */
		if(isNavigateBack()&&getBackwardArguments()!=null&&
				getBackwardArguments().getInt("UploadPicSuccess")==1) {
			model.handleScheme("newwindow?page=pages/picList.html");
		}
	}

	@Override
	public String getPageLogTag() {
		return "PoiDPG";
	}

	/**
	 * Does nothing until initViews has found the bottom bar. detailCopy is the same object as
	 * holder.poiDetail, so the deep detail and the new geo point are set on the stored detail
	 * itself. geo must be set.
	 */
	public void applyPoiDetail() {
		if (bottomBar != null) {
			PlaceDetail holder = model.getStateHolder();
			PoiDetailInfo info = holder.poiDetail;

			PoiDetailInfo detailCopy = info;

			HashMap<String, Object> placeParam = new HashMap<String, Object>();
			placeParam.put("src_name", holder.srcName);

			String rate = holder.placeRate;
			// A rating that is missing or equal to "NaN" is left out of the map.
			if (rate != null && !rate.equals("NaN")) {
				placeParam.put("overall_rating", rate);
			}
			placeParam.put("image", holder.imageUrl);
			placeParam.put("price", holder.price);
			placeParam.put("comment_num", String.valueOf(holder.commentNum));

			PoiDetailInfo.DeepDetail deepDetail = info.new DeepDetail();
			deepDetail.placeParam = placeParam;
			detailCopy.setDeepDetail(deepDetail);

			int pt_x = holder.poiDetail.geo.x;
			int pt_y = holder.poiDetail.geo.y;
			detailCopy.geo = new Point(pt_x, pt_y);
			
			bottomBar.setPoiDetailInfo(detailCopy, holder.qid);
		}
	}
	
	private void initViews() {
		initWebView();
		bottomBar = (PlaceBottomBar)rootView.findViewById(R.id.poidetail_place_bottom);
		
		PlaceTitleBar titleBar = (PlaceTitleBar)rootView.findViewById(R.id.poidetail_map_topbar);
		titleBar.setListener(this);
	}
	
	/**
	 * Height 0 hides the content until update() case 3 supplies a real height. The loading layer
	 * shows the spinner and hides the error text.
	 */
	private void loadPlaceUrl(){
		//强制设置高度为0
		ViewGroup.LayoutParams layoutParams =  webView.getLayoutParams();
		layoutParams.height = 0;
		webView.setLayoutParams(layoutParams);
		
		this.model.getStateHolder().placePageLoading = true;
		
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		if (firstLoad) {
			// On the first load, the whole page comes either from the place module cache or from
			// the remote address; later loads only reinject the place-info script into the page
			// already shown.
			if(this.model.getShouldLoadAsset()){
				webView.loadUrl(ModuleCacheManager.getInstance().getModuleUrl("/pages/index.html", ModuleType.PLACE));
			}else{
				webView.loadUrl("http://client.maps.example/place/v4/");
			}
			// These statistics are logged before loading and paired with "modelLoadingafter" in
			// onProgressChanged.
			StatisticsManager.getInstance().addArg("src_name",this.model.getStateHolder().srcName);
			StatisticsManager.getInstance().addArg("page","index");
			StatisticsManager.getInstance().addLog("modelLoadingbefore");
		} else {
			String setPlaceinfoJs = this.model.buildPlaceInfoScript();
			webView.loadUrl(setPlaceinfoJs);
		}
		View loading = rootView.findViewById(R.id.poi_detail_loading_layout);
		loading.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.poi_detail_loading_pbar).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.poi_detail_loading_textview).setVisibility(View.GONE);
	}

	/**
	 * 初始化WebView页面, 页面创建时初始化页面 View 内容
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initWebView() {
		webView = (BaseWebView)rootView.findViewById(R.id.webview);
		// DOM storage and a database directory private to the app are enabled for the page's
		// storage needs.
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		String dbPath = getActivity().getApplicationContext().getDir(
				"database", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setDatabasePath(dbPath);
		webView.getSettings().setAppCacheEnabled(true);

		webView.setFocusable(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setFocusableInTouchMode(true);
		webView.requestFocusFromTouch();
		webView.requestFocus();

		webView.setWebChromeClient(new JsLoginChromeClient(webView) {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Each 100 percent event clears firstLoad and injects the script, so later calls
				// to loadPlaceUrl only reinject it.
				if (newProgress == 100) {
					firstLoad = false;
					String setPlaceinfoJs = model.buildPlaceInfoScript();
					webView.loadUrl(setPlaceinfoJs);
					StatisticsManager.getInstance().addArg("src_name", model.getStateHolder().srcName);
					StatisticsManager.getInstance().addArg("page", "index");
					StatisticsManager.getInstance().addLog("modelLoadingafter");
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long currentQuota,
					long estimatedSize, long totalUsedQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				// 扩大可用web db用量为估计大小的两倍
				quotaUpdater.updateQuota(estimatedSize * 2);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				if (super.onJsPrompt(view, url, message, defaultValue, result)) {
					// 父类已处理返回true, 否则应该自己处理
					return true;
				}
				String proto = URLDecoder.decode(message);
				if (proto.startsWith("bdapi://")) {
					result.cancel();
					model.handleScheme(proto.substring(8));
					return true;
				}
				return false;
			}

		});

		webView.setWebViewClient(new LoginWebViewClient(webView) {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!super.shouldOverrideUrlLoading(view, url)) {
					if (url.startsWith("bdapi://")) {
						if (url.length() > 8) {
							String func = url.substring(8, url.length());
							model.handleScheme(func);
						}
					} else if (url.startsWith("http://")) {
						model.openWebPage(url);
					} else if(url.startsWith("tel") && getActivity()!=null 
							                 && getActivity().getApplicationContext() !=null 
							                 && !DialogStyleDefaults.isFullscreenTitleDialog(getActivity().getApplicationContext()) ){
						// tel 链接在此情况下不处理
					}else{
						if(getActivity() != null){
							UrlOpener.openUrl(url, getActivity());
						}
						if(url.startsWith("tel:")){
							// Logging a tel: click reads poiDetail.uid, so poiDetail must be set.
							ControlLogStatistics.getInstance().addArg("uid", model.getStateHolder().poiDetail.uid);
							ControlLogStatistics.getInstance().addArg("cat", model.getStateHolder().srcName);
							ControlLogStatistics.getInstance().addLog("poiplace_telbutton_click");
						}
					}
				}

				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The error code, description, URL and, when known, the source name are logged
				// before the error layer is shown.
				ControlLogStatistics.getInstance().addArg("code", errorCode);
				ControlLogStatistics.getInstance().addArg("desc", description);
				ControlLogStatistics.getInstance().addArg("url", failingUrl);
				if(model!=null&&model.getStateHolder()!=null) {
					ControlLogStatistics.getInstance().addArg("src_name", model.getStateHolder().srcName);
				}
				ControlLogStatistics.getInstance().addLog("placedetail_web_error");
				showLoadError();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {
				// An HTTP authentication request is shown as the same load error.
				showLoadError();
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}
		});
	}

	@Override
	public void goBack(Bundle bundle) {
		if(GlobalConfig.getInstance().isAnimationEnabled()) {
			// The exit animation plays only when animations are on, the view and animation exist,
			// and the page came from the map; its end listener then finishes going back.
			if(rootView!=null && exitAnimation!=null && model.getStateHolder().fromMap){
				rootView.startAnimation(exitAnimation);
			}else{
				super.goBack(bundle);
			}
		}else{
			super.goBack(bundle);
		};
	}

	private void navigateToMap() {
		Page nextpage = null;
		// The stack needs at least two pages before the one under this page can be read.
		if(getTask().getPageStack().size() > 1)
			nextpage = (Page) getTask().getPageStack().elementAt(
					getTask().getPageStack().size() - 2);
		// If the page came from the map and a map page lies right below, going back avoids pushing
		// a second map page.
		if (model.getStateHolder().fromMap && nextpage != null && nextpage instanceof PoiDetailMapPage) {
			goBack();
		} else {
			Bundle bundle = PoiDetailHelper.buildPoiBundle(model.getStateHolder());
			bundle.putString("isRecommand", model.getStateHolder().isRecommend);
			TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
					PoiDetailMapPage.class.getName(), bundle);
		}
	}

	protected void showLoadError() {

		// Setting firstLoad again makes the next loadPlaceUrl fetch the whole page rather than
		// only the script. The error text is shown and the spinner hidden.
		firstLoad = true;
		webView.stopLoading();
		webView.setVisibility(View.GONE);
		View loading = rootView.findViewById(R.id.poi_detail_loading_layout);
		loading.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.poi_detail_loading_textview).setVisibility(
				View.VISIBLE);
		rootView.findViewById(R.id.poi_detail_loading_pbar).setVisibility(
				View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result is passed on to the controller, which handles the share-authorization flow.
		model.onShareAuthorizeResult(getActivity(), requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// getActivity() is read after super.onAttach, and that activity is passed to the
		// controller.
		model.setActivity(getActivity());
	}
	
	@Override
	public boolean shouldOverrideCustomAnimations() {
		return false;
	}

	@Override
	public int[] getCustomAnimations() {
		// Four zero entries for the custom animations.
		return new int[4];
	}

	@Override
	public void OnLeftBtnClick() {
		goBack();
	}

	@Override
	public void OnRightBtnClick() {
		navigateToMap();
	}
}
