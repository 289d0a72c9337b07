/*
 * Gives the wallet SDK the map app's account state and screens. Login status and token come from
 * the account helper. Login and page jumps start activities from the stored context. SDK errors
 * either log the user out and clear synced favorites, or show a toast.
 */
package com.baidu.mapframework.common.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.android.pay.ui.WebViewActivity;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.IWalletListener;

public class WalletListenerImpl implements IWalletListener {

	private Context context;

	public WalletListenerImpl(Context context) {
		this.context = context;
	}

	/**
	 * 是否登录
	 */
	@Override
	public boolean isLogin() {
		return SapiAccountHelper.getInstance().isLogin2();
	}

	/**
	 * 是否为第三方账号登录
	 */
	@Override
	public boolean isThirdParty() {
		return SapiAccountHelper.getInstance().isSocialAccount2();
	}

	/**
	 * 登录
	 */
	@Override
	public void login(ILoginBackListener iLoginBackListener) {
		// The listener is stored on LoginActivity before the login screen starts, so the login
		// result can reach the wallet SDK.
		LoginActivity.setWalletLoginBackListener(iLoginBackListener);
		Intent intent = new Intent();
		intent.putExtra("is_third_login_enable", false);
		intent.setClass(context, LoginActivity.class);
		// NEW_TASK is needed because the context may not be an Activity, and starting an activity
		// from a non-Activity context without this flag throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 获取登录方式（统一返回 0）
	 */
	@Override
	public int getLoginType() {
		return 0;
	}

	/**
	 * 获取当前登录账号的唯一标识
	 */
	@Override
	public String getLoginToken() {
		return SapiAccountHelper.getInstance().getBduss();
	}

	/**
	 * 页面跳转
	 */
	@Override
	public void startPage(String jumpUrl) {
		Intent baiduPayIntent = new Intent(context, WebViewActivity.class);
		baiduPayIntent.putExtra("jump_url", jumpUrl);
		baiduPayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(baiduPayIntent);
	}

	/**
	 * 钱包SDK异常信息回调
	 */
	@Override
	public void handlerWalletError(int failCode) {
		if (failCode == 5003) {	// bduss失效，清空用户相关数据
			SapiAccountHelper.getInstance().logout2();
			// Logout runs first on the calling thread, and then clearing the favorites sync data
			// runs off the main thread.
			new CleanSyncTask().execute();
		} else if (failCode == -1) {
			// Only code -1 shows a toast; any other code besides 5003 is ignored.
			MToast.show(context,context.getString(R.string.wallet_login_fail));
		}
	}

	static class CleanSyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			FavoritePois.getPoiInstance().cleanAccountSyncData();
			FavoriteRoutes.getRouteInstance().cleanAccountSyncData();
			return null;
		}
	}

}
