/*
 * Hosts the SAPI web login page and turns its outcome into an activity result, a toast and a
 * report to a wallet listener. onCreate reads the optional "target" and third-party-login extras,
 * initialises the account helper and adjusts the shared fast-login feature list before the web
 * view is built. Both success and failure from the web view go to handleLoginResult, which checks
 * the real session state rather than trusting the callback. When a target was given, onDestroy
 * posts it on the default EventBus whatever the login outcome.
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
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.IWalletListener;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * SAPI登录页面
 */
public class LoginActivity extends BaseGPSOffTask {
	private SapiWebView sapiWebView;
    private ComponentInfo mainComLoginEvent;
    private boolean mIsThirdLoginEnabled = true;
    /**
     * Static, so one listener is shared by every instance; it is set from outside through
     * setWalletLoginBackListener and this class never clears it.
     */
    private static ILoginBackListener mLoginBackListener;
    /**
     * Intent extra key; when the extra is absent third-party login stays enabled.
     */
    public static final String IS_THIRD_LOGIN_ENABLE = "is_third_login_enable";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            Intent intent = getIntent();
            if (intent.hasExtra("target")) {
                mainComLoginEvent = new ComponentInfo();
                // Kept for onDestroy, where it is posted only if the value is non-empty.
                mainComLoginEvent.value = intent.getStringExtra("target");
            }

            if (getIntent().hasExtra(IS_THIRD_LOGIN_ENABLE)) {
                mIsThirdLoginEnabled = getIntent().getBooleanExtra(IS_THIRD_LOGIN_ENABLE, true);
            }
        }
        // The helper is initialised before the SAPI configuration is read below.
        SapiAccountHelper.getInstance().init();

        if (mIsThirdLoginEnabled) {
            // This list lives in the shared SAPI configuration, so changes here carry over to
            // later login screens.
            List<FastLoginFeature> list = SapiAccountManager.getInstance().getSapiConfiguration().fastLoginFeatureList;
            // The four defaults are added only to an empty list, so an existing list is kept and
            // repeated launches add nothing twice.
            if (list.size() == 0) {
                list.add(FastLoginFeature.SINA_WEIBO_SSO);
                list.add(FastLoginFeature.TX_QQ_WEBVIEW);
                list.add(FastLoginFeature.RENREN_WEBVIEW);
                list.add(FastLoginFeature.TX_WEIBO_WEBVIEW);
            }
        } else {
            // Clearing the shared list means a later screen with third-party login enabled finds
            // it empty and adds the four defaults again.
            SapiAccountManager.getInstance().getSapiConfiguration().fastLoginFeatureList.clear();
        }
        setContentView(R.layout.layout_sapi_webview_login);
        setupViews();
    }

    protected void setupViews() {
        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        // 添加布局
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                // The web view decides when the page is done, and the activity simply closes.
                finish();
            }
        });

        sapiWebView.setAuthorizationListener(new AuthorizationListener() {

            @Override
            public void onSuccess() {
                // The success text is passed in, but handleLoginResult shows it and finishes only
                // if a session now exists.
                handleLoginResult(getString(R.string.sapi_login_success));
            }

            @Override
            public void onFailed(int errType, String message) {
                if (mLoginBackListener != null) {
                    // The wallet is told of the failure, then handleLoginResult(null) checks the session
                    // again without a toast.
                    mLoginBackListener.onFail(errType, message);
                }
                handleLoginResult(null);
            }
        });

        // Loading starts only after both callbacks are attached.
        sapiWebView.loadLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the web view so an authorization it started in another
        // activity can complete.
        sapiWebView.onAuthorizedResult(requestCode, resultCode, data);
    }

    /**
     * 处理登录结果
     *
     * @param toastmsg
     */
    private void handleLoginResult(String toastmsg) {
        // Account info is updated before the session check and runs on failure too.
        BMSapiUtil.updateAccountInfoWhenLoginSuccess();
        if(SapiAccountManager.getInstance().isLogin()) {
            if (toastmsg != null) {
                MToast.show(this, toastmsg);
            }
            // RESULT_OK is set only when a session exists.
            setResult(RESULT_OK);
            //传递登录结果给钱包
            if (mLoginBackListener != null) {
                // A social account is reported as the access-token type, any other as bduss.
                int loginType = IWalletListener.LOGIN_TYPE_BDUSS;
                if (SapiAccountManager.getInstance().getSession().isSocialAccount()) {
                    loginType = IWalletListener.LOGIN_TYPE_ACCESS_TOKEN;
                }
                // The bduss defaults to an empty string when the session has none.
                mLoginBackListener.onSuccess(loginType, SapiAccountManager.getInstance().getSession("bduss", ""));
            }
            finish();
        } else {
            // Without a session the activity stays open so the user can try again.
            if (toastmsg != null) {
                MToast.show(this, toastmsg);
            }
        }
    }

    /**
     * Must be called before the login completes for the wallet to be told; passing null stops the
     * reports.
     */
    public static void setWalletLoginBackListener(ILoginBackListener listener) {
        mLoginBackListener = listener;
    }

    @Override
    protected void onDestroy() {
    	// The target event is posted on destroy whether or not the login succeeded.
    	if(mainComLoginEvent != null){
    		if(!TextUtils.isEmpty(mainComLoginEvent.value)){
    			EventBus.getDefault().post(mainComLoginEvent);
    		}
    	}
    	super.onDestroy();
    }
}
