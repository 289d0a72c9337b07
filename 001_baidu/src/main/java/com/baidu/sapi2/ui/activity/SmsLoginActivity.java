/*
 * Hosts the SAPI SMS login page and returns RESULT_OK once a session exists. It reads the same
 * "target" and third-party-login extras as LoginActivity, initialises the account helper and
 * applies the same fill-or-clear rule to the shared fast-login feature list before building the
 * web view. Success and failure both go to handleLoginResult, which checks the real session state.
 * Unlike LoginActivity, no wallet listener is told anything, and a failure shows no message.
 */
package com.baidu.sapi2.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.component.ComponentInfo;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.widget.MToast;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.ui.util.BMSapiUtil;
import com.baidu.sapi2.ui.util.SapiWebViewUtil;
import com.baidu.sapi2.utils.enums.FastLoginFeature;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 短信登录Activity
 */
public class SmsLoginActivity extends BaseGPSOffTask {

	private SapiWebView sapiWebView;
	/**
	 * Kept for onDestroy, where it is posted on the EventBus only when its value is non-empty.
	 */
	private ComponentInfo mainComLoginEvent;

	private boolean mIsThirdLoginEnabled = true;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			Intent intent = getIntent();
			if (intent.hasExtra("target")) {
				mainComLoginEvent = new ComponentInfo();
				mainComLoginEvent.value = intent.getStringExtra("target");
			}

			// Same key string as LoginActivity.IS_THIRD_LOGIN_ENABLE; a missing extra leaves
			// third-party login enabled.
			if (getIntent().hasExtra("is_third_login_enable")) {
				mIsThirdLoginEnabled = getIntent().getBooleanExtra("is_third_login_enable", true);
			}
		}

		SapiAccountHelper.getInstance().init();

		if (mIsThirdLoginEnabled) {
			List<FastLoginFeature> list =
					SapiAccountManager.getInstance().getSapiConfiguration().fastLoginFeatureList;
			// Defaults are added only when the shared list is empty, so an existing list is not
			// duplicated.
			if (list.size() == 0) {
				list.add(FastLoginFeature.SINA_WEIBO_SSO);
				list.add(FastLoginFeature.TX_QQ_WEBVIEW);
				list.add(FastLoginFeature.RENREN_WEBVIEW);
				list.add(FastLoginFeature.TX_WEIBO_WEBVIEW);
			}
		} else {
			// Clearing affects the shared configuration used by later login screens too.
			SapiAccountManager.getInstance().getSapiConfiguration().fastLoginFeatureList.clear();
		}
		// The layout must contain R.id.sapi_webview, which setupViews looks up next.
		setContentView(R.layout.layout_sapi_webview_sms_login);
		setupViews();
	}

	protected void setupViews() {
        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        // 添加布局
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                // The web view decides when the page is finished, and the activity just closes.
                finish();
            }
        });

		sapiWebView.setAuthorizationListener(new AuthorizationListener() {

			@Override public void onSuccess() {
				handleLoginResult(getString(R.string.sapi_login_success));
			}

			@Override public void onFailed(int errType, String message) {
				// A failure only rechecks the session with no toast, so a login already made
				// elsewhere still finishes the screen.
				handleLoginResult(null);
			}
		});

		// The SMS page is loaded only after both callbacks are attached.
		sapiWebView.loadSmsLogin();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from activities the web view started are forwarded so its authorization can
		// complete.
		sapiWebView.onAuthorizedResult(requestCode, resultCode, data);
	}

	/**
	 * 处理登录结果
	 *
	 * @param toastmsg
	 */
	private void handleLoginResult(String toastmsg) {
		// Account info is updated before the check and runs on failure too.
		BMSapiUtil.updateAccountInfoWhenLoginSuccess();
		if(SapiAccountManager.getInstance().isLogin()) {
			if (toastmsg != null) {
				MToast.show(this, toastmsg);
			}
			// RESULT_OK is set only when the session check passes; otherwise the activity stays
			// open.
			setResult(RESULT_OK);
			finish();
		} else {
			if (toastmsg != null) {
				MToast.show(this, toastmsg);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The target event is posted whatever the login outcome.
		if(mainComLoginEvent != null){
			if(!TextUtils.isEmpty(mainComLoginEvent.value)){
				EventBus.getDefault().post(mainComLoginEvent);
			}
		}
		super.onDestroy();
	}
}
