/*
 * Runs an account check for the order page. When the view is created it fetches the user's phone
 * record through UserPhoneFetcher, with a progress dialog shown. ResultHandler receives the result
 * on the main thread: on success it replaces this page in the task stack with a web view of the
 * URL from the record, and on failure or when the URL is missing it shows an error text and a
 * reload button. The reload button repeats the same request.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.ugc.usercenter.remote.UserPhoneFetcher;
import com.baidu.entity.pb.Ckuserphone;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.NetworkUtil;

/**
 * 我的订单的帐号校验页面，加载成功后跳转至订单WebView页面
 *
 */
public class MyOrderAccountCheckPage extends BaseGPSOffPage implements
		TitleBar.TitleBarClickListener {
	private ResultHandler handler;

	private Button reloadButton;
	private TextView errorView;

	private UserPhoneFetcher orderDataManager;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState) {
		// The handler has to exist before the fetcher, because it is passed to the fetcher's
		// constructor and receives its results.
		handler = new ResultHandler();
		orderDataManager = new UserPhoneFetcher(handler);
		return inflater.inflate(R.layout.my_order_account_check_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleBar(view);
		requestOrderData();
	}

	@Override
	public void onDestroyView() {
		MProgressDialog.dismiss();
		// Clearing the fetcher makes openOrderWebPage do nothing if a result arrives after the
		// view has gone. Dismissing the dialog first keeps it from outliving the page.
		orderDataManager = null;
		handler = null;

		super.onDestroyView();

	}


	/**
	 * 标题栏初始化
	 */

	private void initTitleBar(View view) {
		TitleBar mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
		mTitleBar.setTitle("我的订单");
		mTitleBar.setRightVisible(false);
		mTitleBar.setClickListener(this);

		errorView = (TextView) view.findViewById(R.id.load_err);
		reloadButton = (Button) view.findViewById(R.id.reload_btn);
		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestOrderData();
			}
		});

	}

	/**
	 * 设置错误页面是否可见
	 *
	 * @param hideOrNot true时隐藏错误页面
	 */
	private void setErrorViewVisible(boolean hideOrNot) {
		if (hideOrNot) {
			errorView.setVisibility(View.GONE);
			reloadButton.setVisibility(View.GONE);
		} else {
			errorView.setVisibility(View.VISIBLE);
			reloadButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 请求订单数据
	 */
	private void requestOrderData() {
		// When the reported net mode is "0", only a toast is shown and no request is made.
		// Otherwise the error view is hidden before the dialog is shown and fetch is started.
		if (Integer.toString(0).equals(NetworkUtil.getCurrentNetMode(getActivity()))) {
			MToast.show(MapSdk.getContext(), "网络未连接，请检查网络设置后重试");
		} else {
			setErrorViewVisible(true);
			MProgressDialog.show(getActivity(), null, "正在加载...", null);
			orderDataManager.fetch();
		}
	}

	/**
	 * 打开订单相关的WEB页面
	 */
	private void openOrderWebPage() {
		if (orderDataManager != null) {
			Ckuserphone ckUserPhone = orderDataManager.getUserPhone();
			// A missing record or a record without a URL both lead to the error view and reload
			// button instead of navigation.
			if (ckUserPhone == null) {
				setErrorViewVisible(false);
				return;
			}

			if (ckUserPhone.hasUrl() == false) {
				setErrorViewVisible(false);
				return;
			}
			final Bundle bundle = new Bundle();
			bundle.putString("webview_url",
					ckUserPhone.getUrl());
			bundle.putString("webview_title", "我的订单");
			bundle.putString("webview_content_type",
					"com.baidu.BaiduMap.USER_CENTER_ORDER_BUNDLE");
			final TaskManager taskManager = TaskManagerFactory
					.getTaskManager();
			// The current record is removed before navigating, so that pressing back on the web
			// page skips this check page.
			taskManager.removeStackRecord(taskManager.getLatestRecord()); //移除当前的Page
			taskManager.navigateTo(getActivity(),
										  UserCenterWebViewPage.class.getName(), bundle);
		}
	}

	@Override
	public void onLeftClick(View v) {
		getTask().goBack();
	}

	@Override
	public void onRightClick(View v) {
		
	}

	class ResultHandler extends Handler {

		@Override
		public void handleMessage(final Message msg) {
			// The dialog is dismissed for every message, including unknown ones. A success message
			// is acted on only while the page is visible; otherwise it is dropped with no error
			// shown.
			MProgressDialog.dismiss();

			switch (msg.what) {
			case 0:
				setErrorViewVisible(false);
				break;

			case 1:
				if (isVisible()) {
					openOrderWebPage(); // 打开网页或错误界面
				}
				break;

			default:
				break;
			}
		}
	}
	
	
}
