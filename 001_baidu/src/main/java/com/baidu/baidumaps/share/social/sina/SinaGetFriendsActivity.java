/*
 * Lets the user pick friends from a paged list behind an authorization step and returns the choice
 * as the activity result. onCreate builds the title bar, list and footer, clears
 * BilateralFriendCache, and then authorizes through SinaShareHandler. On success it requests page
 * 1 with a count of 10. Each fetch posts message 0 or 1 to FriendHandler, which reads the friends
 * from the cache, refreshes the adapter and advances page. The canLoadMore, reachedEnd and loading
 * flags gate every later load, whether from a footer tap or from scrolling to the bottom.
 */
package com.baidu.baidumaps.share.social.sina;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.share.social.ShareListener;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.TitleBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class SinaGetFriendsActivity extends BaseGPSOffTask {

	// 通用组件
	private ListView listView = null;
	private SinaFriendListAdapter friendAdapter = null;
	private Handler handler = null;
	private RelativeLayout footerView = null;

	/**
	 * canLoadMore becomes true only after authorization succeeds. loading stays true from a
	 * request until its message is handled. reachedEnd stops paging once the total count is
	 * covered.
	 */
	private boolean canLoadMore = false;
	private boolean reachedEnd = false;
	private boolean loading = false;

	private int page = 1;

	SinaShareHandler authHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取bundle参数
		Bundle bundle = getIntent().getBundleExtra("intent_bundle_name");
		// getInt gives 0 when the key is absent, and with a limit of 0 the adapter lets no friend
		// be checked.
		int selectLimitNum = bundle.getInt("bundle_select_limit_num");
		String title = bundle.getString("bundle_select_title");
		if (title == null) {
			title = "选择好友";
		}

		authHelper = new SinaShareHandler(this);
		handler = new FriendHandler(this);
		this.setContentView(R.layout.fragment_social_interact);
		
		// Must run before setAdapter below, because it assigns listView and footerView.
		setupTitleBar(title);

		// Starts from an empty cache, so a total or friend list left in the shared cache is not
		// shown here.
		clearFriendCache();

		// 设置 adapter
		friendAdapter = new SinaFriendListAdapter(this);
		friendAdapter.setFriends(new BilateralFriendBean[0]);
		friendAdapter.setCheckLimit(selectLimitNum);
		listView.setAdapter(friendAdapter);

		canLoadMore = false;
		reachedEnd = false;
		loading = false;

		authHelper.authorize(new ShareListener() {
			@Override
			public void onComplete(JSONObject json) {
				canLoadMore = true;
				reachedEnd = false;
				page = 1;
				loading = true;

				loadNextPage();
			}

			@Override
			public void onError(int state, JSONObject json) {
				MToast.show(SinaGetFriendsActivity.this, "新浪授权失败");
				SinaGetFriendsActivity.this.finish();
			}

			@Override
			public void onCancel() {
			}
		});
	}

	private void setupTitleBar(String title) {

		TitleBar mTitleBar = (TitleBar) this.findViewById(R.id.header_container);
		mTitleBar.setRightText("下一步");
		mTitleBar.setTitle(title);
		mTitleBar.setClickListener(new TitleBar.TitleBarClickListener() {

			@Override
			public void onLeftClick(View v) {
				SinaGetFriendsActivity.this.finish();
			}

			@Override
			public void onRightClick(View v) {
                ArrayList<BilateralFriendBean> beans = friendAdapter.getCheckedFriends();
                // getCheckedFriends returns null when nothing is checked, so both null and an
                // empty list count as no selection.
                if (beans == null || beans.size() == 0) {
                    MToast.show(SinaGetFriendsActivity.this, "请选择好友");
                }else{
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("intent_bilateralfriends", beans);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
		});

		listView = (ListView) findViewById(R.id.lv_interact);
		footerView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.share_getfrinds_list_footer, null);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (canLoadMore && !reachedEnd && !loading) {
					loadNextPage();
				}
			}
		});
		listView.addFooterView(footerView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// getCount includes the footer row, so this fires when the footer is the last
					// visible row.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (canLoadMore && !reachedEnd && !loading) {
							listView.setSelection(view.getCount() - 1);
							loadNextPage();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while an authorization is in progress.
        if(authHelper.isBusy()){
            authHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

	@Override
	protected void onDestroy() {
		authHelper.release();
		
		clearFriendCache();
		super.onDestroy();
	}

	private void loadNextPage() {
		loading = true;
		footerView.findViewById(R.id.footer_progress).setVisibility(View.VISIBLE);
		((TextView) footerView.findViewById(R.id.text_view)).setText("正在加载数据...");

		authHelper.fetchBilateralFriends(10, page, new ShareListener() {
			@Override
			public void onComplete(JSONObject json) {
				// The message carries no data; the handler reads the loaded friends from
				// BilateralFriendCache. Posting through the handler moves the work to the thread
				// that created it in onCreate.
				handler.obtainMessage(0).sendToTarget();
			}

			@Override
			public void onError(int state, JSONObject json) {
				// 1 表示授权已失效
				if(state == 1){
					// On expired authorization, logout is called and the screen closes instead of
					// offering a retry.
					authHelper.logout();
					MToast.show(SinaGetFriendsActivity.this, "新浪授权过期，请重新登陆");
					SinaGetFriendsActivity.this.finish();
				}else{
					handler.obtainMessage(1).sendToTarget();
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Called on success and on failure alike, so loading is released and the footer can trigger
	 * another attempt.
	 */
	private void onLoadFinished() {
		loading = false;
		footerView.findViewById(R.id.footer_progress).setVisibility(View.GONE);
		((TextView) footerView.findViewById(R.id.text_view)).setText("获取更多");
	}

	private void clearFriendCache() {
		BilateralFriendCache.getInstance().setFriends(null);
		BilateralFriendCache.getInstance().setTotalNum(0);
	}

	private class FriendHandler extends Handler {
		private WeakReference<SinaGetFriendsActivity> activityRef;

		FriendHandler(SinaGetFriendsActivity ac) {
			activityRef = new WeakReference<SinaGetFriendsActivity>(ac);
		}

		@Override
		public void handleMessage(Message msg) {
			SinaGetFriendsActivity ac = activityRef.get();
			if (ac != null) {
				switch (msg.what) {
				case 0:
					onLoadFinished();

					BilateralFriendBean[] cachedFriends = BilateralFriendCache.getInstance().getFriends();
					
					// With no cached array, page drops to 0 and is not incremented, so the next
					// footer tap or scroll requests page 0.
					if (cachedFriends == null) {
						page = 0;
						MToast.show(ac, "数据出错");
					} else {
						// With 10 per page and a total of 25: after page 1, 25 > 10; after page 2,
						// 25 > 20; after page 3, 25 <= 30, so the footer shows the count and
						// paging stops.
						if (BilateralFriendCache.getInstance().getTotalNum() <= 10 * page) {
							((TextView) footerView.findViewById(R.id.text_view))
									.setText("共 "
											+ BilateralFriendCache.getInstance()
													.getTotalNum() + " 位好友");
							reachedEnd = true;
						}
						
						// The adapter receives the whole cached array, replacing its data rather
						// than appending to it, and setFriends clones it.
						friendAdapter.setFriends(cachedFriends);
						friendAdapter.notifyDataSetChanged();
						page++;
					}

					break;
				case 1:
					onLoadFinished();
					MToast.show(ac, "朋友数据拉取失败");
					break;
				default:
					break;
				}

			}
		}
	}
}
