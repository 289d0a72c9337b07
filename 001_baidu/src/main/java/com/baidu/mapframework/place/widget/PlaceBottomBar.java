/*
 * Bottom toolbar for a place detail page. It inflates its layout, sends its four action buttons
 * and a prompt image to one click listener, and hands each action to a PlaceBottomBarController.
 * Callers must pass a POI through setPoiDetailInfo, which loads the controller, registers the
 * favourite callback and redraws the favourite button. A counter kept in preferences decides
 * whether the prompt appears when the bar is built. Once a favourite toggle finishes, the callback
 * shows its message and refreshes the button, and detaching from the window requests a POI
 * favourite sync.
 */
package com.baidu.mapframework.place.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.favorite.sync.FavoriteSyncHelper;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.search.PoiDetailInfo;

/**
 * 地点页底部工具工作。
 * <p>功能要求： 收藏、纠错、评论等。
 */
public class PlaceBottomBar extends LinearLayout {
	
	private static final boolean USER_LOG = true;
	/**
	 * Statistics key logged when the comment button is clicked.
	 */
	public static final String COMMENT_BTN_CLICK = "cmt_btn_clk";//写点评点击
    public static final String CANCEL_COMMENT_BTN_CLICK = "ugc_comment_out_click";//写点评退出点击
    public static final String SUBMIT_COMMENT_BTN_CLICK = "ugc_comment_submit_click";//写点评提交点击
	
	/**
	 * Preference file and key that persist how many times the bar has been built, which drives the
	 * prompt schedule in ensureUI.
	 */
	private static final String PREFERENCES_MAINKEY = "poi_bottom_bar_count";
	private static final String PREFERENCES_COUNT_KEY = "count";
	private Preferences mPreferences = null;

	
	/**
	 * 收藏按钮
	 */
	private TextView mFavorTextView = null;
	
	private ImageView mFavorImageView = null;
	
	/**
	 * 提示按钮：
	 * 进入第一次展现10秒隐藏，
	 * 第五次展现10秒隐藏，
	 * 第十次展现10秒隐藏
	 * 之后不进行提示
	 */
	private final static int TIME_LIMIT = 10*1000;
	/**
	 * Shown by showNoticeView and hidden again after TIME_LIMIT ms (10,000), or at once when
	 * tapped.
	 */
	private ImageView mPromptView = null;
	
	/**
	 * 控制类
	 */
	private PlaceBottomBarController mController = new PlaceBottomBarController();
	/**
	 * Called from the controller's AsyncTask in onPostExecute, so it runs on the UI thread. A null
	 * or empty message skips the toast, but the button is still redrawn because the favourite
	 * state may have changed.
	 */
	private IPlaceBottomBarCallback mActionCallBack = new IPlaceBottomBarCallback(){

		@Override
		public void onFavSyncDone(String retmsg) {
			if (!TextUtils.isEmpty(retmsg) && getContext() != null) {
				MToast.show(getContext().getApplicationContext(), retmsg);
			}
			updateFavorButton();
		}
		
	};
	
	
	public PlaceBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
        // The field starts as null, so preferences are always built here from the SDK's
        // application context rather than the view's context.
        if(mPreferences == null){
        	mPreferences = Preferences.build(MapSdk.getContext(), PREFERENCES_MAINKEY);
        }
		// Inflating with attachToRoot true adds the layout's children under this bar. ensureUI
		// must come after this because it finds them by id.
		LayoutInflater.from(context).inflate(R.layout.poi_place_bottom_bar, this, true);
		ensureUI();
	}
	
	public PlaceBottomBar(Context context) {
		super(context);
        if(mPreferences == null){
        	mPreferences = Preferences.build(MapSdk.getContext(), PREFERENCES_MAINKEY);
        }
		LayoutInflater.from(context).inflate(R.layout.poi_place_bottom_bar, this, true);
		ensureUI();
	}
	
	/**
	 * The qid is stored in the controller and later passed on to the comment page.
	 */
	public void setPoiDetailInfo(PoiDetailInfo info, String qid) {
		mController.init(info,qid);
		mController.setCallback(mActionCallBack);
		updateFavorButton();
	}
	
	/**
	 * Only the POI is replaced. The controller keeps its previous qid, which is "" if none was
	 * ever set.
	 */
	public void setPoiDetailInfo(PoiDetailInfo info) {
		mController.init(info);
		mController.setCallback(mActionCallBack);
		updateFavorButton();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Favourite changes made while the page was shown are pushed when the bar leaves the
		// window.
		FavoriteSyncHelper.getInstance().requestSync(FavoriteSyncHelper.SyncType.POI);
	}
	
	/**
	 * 获取控件并设置点击事件
	 */
	private void ensureUI(){
		mFavorTextView = (TextView) findViewById(R.id.tv_collect);
		mFavorImageView = (ImageView) findViewById(R.id.iv_collect);
		
		mPromptView = (ImageView) findViewById(R.id.iv_prompt);
		mPromptView.setOnClickListener(onButtonClickListener);
		findViewById(R.id.btn_poidetail_place_comment).setOnClickListener(onButtonClickListener);
		findViewById(R.id.btn_poidetail_place_fav).setOnClickListener(onButtonClickListener);
		findViewById(R.id.btn_poidetail_place_correct).setOnClickListener(onButtonClickListener);
		findViewById(R.id.btn_poidetail_place_photo).setOnClickListener(onButtonClickListener);
		
		//条件展现引导启动
		int count = getNoticeViewCount();
		if(count==-1 || count>10){//关闭状态，hide
			hideNoticeView();
			
		}else if(count==0 || count==5 || count==10){//满足展现，show
			showNoticeView();
			plusNoticeViewCount();
		}else{//状态累加
			hideNoticeView();
			plusNoticeViewCount();
		}

	}
	
	private int getNoticeViewCount() {
		// Returns -1 as a "disabled" marker when preferences are missing, and 0 on first use.
		return mPreferences==null? -1: mPreferences.getInt(PREFERENCES_COUNT_KEY, 0);
	}
	
	private void plusNoticeViewCount() {
		int count = getNoticeViewCount();
		// Nothing is persisted while preferences are missing.
		if(count==-1)
			return;
		
		mPreferences.putInt(PREFERENCES_COUNT_KEY, count+1);
	}
	
	private void showNoticeView() {
		mPromptView.setVisibility(View.VISIBLE);
		// The Handler binds to the calling thread, which is the UI thread during construction. The
		// posted task therefore hides the prompt on that thread even if a tap already hid it.
		final Handler handler = new Handler();
		Runnable task = new Runnable() {
		             public void run() {
		            	hideNoticeView();
		                handler.removeCallbacks(this);
		             }
		};
		handler.postDelayed(task, TIME_LIMIT);
	}
	
	private void hideNoticeView() {
		mPromptView.setVisibility(View.GONE);
	}
	
	private OnClickListener onButtonClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Ids not listed here fall through and do nothing.
			switch (v.getId()) {
			//提示按钮 点了提示按钮就不弹了
			case R.id.iv_prompt:
				hideNoticeView();
				break;
			//发表点评 -- Click
			case R.id.btn_poidetail_place_comment:
				StatisticsManager.getInstance().addLog(COMMENT_BTN_CLICK);
				mController.goToCommentPage();
				break;
			//图片上传
			case R.id.btn_poidetail_place_photo:
				mController.goToCapture();
				break;
			//收藏按钮
			case R.id.btn_poidetail_place_fav:
				mController.doFav();
				break;
			//纠错按钮
			case R.id.btn_poidetail_place_correct:
				mController.goToReportError();
				break;
				
			}
		};
	};
	
	private void updateFavorButton() {
		// Returns false when no POI has been set, so the bar starts in the "not favourite" look.
		if (mController.isHaveFav()) {
			mFavorImageView.setImageResource(R.drawable.icon_details_collect_selected);
			mFavorTextView.setText("已收藏");
		} else {
			mFavorImageView.setImageResource(R.drawable.icon_details_collect_normal);
			mFavorTextView.setText("收藏");
		}
	}
}
