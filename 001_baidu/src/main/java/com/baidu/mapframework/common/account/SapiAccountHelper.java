/*
 * Wraps the account SDK's manager in one shared helper. The session and login methods first check
 * whether the manager holds a configuration; if it does not, they build one and initialize the
 * SDK. Only then do they read session fields, log out or start dynamic-password requests. Session
 * values are read from the manager's session store by key, and the no-argument overloads pass an
 * empty string as the fallback. The first-launch listener installed during initialization
 * broadcasts ACCOUNT_RECEIVED_ACTION through the map SDK context.
 */
package com.baidu.mapframework.common.account;

import android.content.Intent;

import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.sapi2.utils.enums.BindType;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.Switch;

/**
 * 单点登陆帮助类
 * 
 */
public final class SapiAccountHelper {
	
    /**
     * 首次启动收到账号时发送的广播Action
     */
    public static final String ACCOUNT_RECEIVED_ACTION = "com.baidu.intent.action.RECEIVED_ACCOUNT";
    
    /**
     * 产品线名称
     */
    public static final String PRODUCT_NAME = "mobimap";
    
    /**
     * 产品线版本号
     */
    public static final String PRODUCT_VERSION = "1";
    
    /**
     * 产品线密钥
     */
    public static final String PRODUCT_KEY = "YOUR_SAPI_SIGN_KEY";
    
    /**
     * 皮肤的配置文件
     */
    private static final String CSS_THEME_URL = "file:///android_asset/sapi_theme/style.css";

    /**
     * 单例组件
     */
    private static class SingletonHolder {
        /**
         * Created when getInstance first loads the holder class; class initialization runs once,
         * so every caller shares this one instance.
         */
        static final SapiAccountHelper instance = new SapiAccountHelper();
    }

    /**
     * 创建一个新的实例
     */
    private SapiAccountHelper() {
    }

    public static SapiAccountHelper getInstance() {
        return SingletonHolder.instance;
    }
    
    /**
     * 初始化SDK组件
     * 
     */
    public void init() {
        // Initializes even when the manager already has a configuration; the lazy readiness checks
        // in the other methods make calling this optional.
        initSdk();
    }
    
    /**
     * 获取百度登录用户令牌
     * 百度登录用户UI访问凭证
     * 
     * @return
     */
    public String getBduss() {
        // Every public accessor checks readiness first, so callers can read the session without
        // calling init beforehand.
        if (!isSdkReady()) {
            initSdk();
        }
        
        // Delegates with an empty-string fallback; the overload repeats the readiness check, which
        // is already met by then.
        return getBduss("");
    }
    
    /**
     * 获取百度登录用户令牌
     * 百度登录用户UI访问凭证
     * 
     * @param defaultVal
     * @return
     */
    public String getBduss(String defaultVal) {
        if (!isSdkReady()) {
            initSdk();
        }
        
        SapiAccountManager manager = SapiAccountManager.getInstance();
        // Reads the "bduss" key from the manager's session store and passes defaultVal through as
        // the fallback.
        return manager.getSession("bduss", defaultVal);
    }
    
    /**
     * 获取百度登录用户id
     * 
     * @return
     */
    public String getUid() {
        if (!isSdkReady()) {
            initSdk();
        }
        
        return getUid("");
    }
    
    /**
     * 获取百度登录用户id
     * 
     * @param defaultVal
     * @return
     */
    public String getUid(String defaultVal) {
        if (!isSdkReady()) {
            initSdk();
        }
        
        SapiAccountManager manager = SapiAccountManager.getInstance();
        // Same lookup pattern as getBduss with the "uid" key; logout2 uses the no-argument form to
        // refresh the device uid.
        return manager.getSession("uid", defaultVal);
    }
    
    /**
     * 获取百度登录用户昵称
     * 
     * @return
     */
    public String getDisplayName() {
        if (!isSdkReady()) {
            initSdk();
        }
        
        return getDisplayName("");
    }
    
    /**
     * 获取百度登录用户昵称
     * 
     * @param defaultVal
     * @return
     */
    public String getDisplayName(String defaultVal) {
        if (!isSdkReady()) {
            initSdk();
        }
        
        SapiAccountManager manager = SapiAccountManager.getInstance();
        // Same session lookup under the "displayname" key.
        return manager.getSession("displayname", defaultVal);
    }
    
    /**
     * 判断用户是否登录
     * 
     * @return true：用户已登录；false：用户未登录
     */
    public boolean isLogin2() {
        if (!isSdkReady()) {
            initSdk();
        }
        
        SapiAccountManager manager = SapiAccountManager.getInstance();
        return manager.isLogin();
    }
    
    /**
     * 注销当前登录用户
     */
    public void logout2() {
        if (!isSdkReady()) {
            initSdk();
        }
        
        SapiAccountManager manager = SapiAccountManager.getInstance();
        manager.logout();
        
        // The uid is read again after logout, so updateBduid receives whatever the session now
        // reports, with an empty string as the fallback.
        SysOSAPIv2.getInstance().updateBduid(getUid());
    }
    
    /**
     * 发送动态口令
     * 
     * @param callback 系统回调
     * @param phoneNum 请求参数：手机号码
     * @return
     */
    public boolean sendDynamicPwd(SapiCallBack<SapiResponse> callback, String phoneNum) {
        if (!isSdkReady()) {
            initSdk();
        }
        
        SapiAccountManager mgr = SapiAccountManager.getInstance();
        // Returns the account service's result directly; the reply to the request arrives later
        // through callback.
        return mgr.getAccountService().getDynamicPwd(callback, phoneNum);
    }
    
    /**
     * 动态口令登录
     * 
     * @param callback 系统回调
     * @param phoneNum 请求参数：手机号码
     * @param dynamicPwd 请求参数：校验码
     * @return true：发送成功，SapiCallBack会被回调；false：发送失败，SapiCallBack不会被回调
     */
    public boolean loginByDynamicPwd(SapiCallBack<SapiAccountResponse> callback, String phoneNum, String dynamicPwd) {
        if (!isSdkReady()) {
            initSdk();
        }
        
        SapiAccountManager mgr = SapiAccountManager.getInstance();
        return mgr.getAccountService().dynamicPwdLogin(callback, phoneNum, dynamicPwd);
    }

    /**
     * 账户校验
     * 
     * @param uid 第三方账号uid
     * @param bduss 第三方账号bduss
     * @param displayname 第三方账号displayname
     * 
     * @return true:验证成功,false:验证失败
     */
    public boolean validateAccount(String uid, String bduss, String displayname) {
        // Builds a standalone account from the three values and asks the manager to validate it;
        // no readiness check runs here, so this relies on an earlier initialization.
        SapiAccount sapiAccount = new SapiAccount();
        sapiAccount.uid = uid;
        sapiAccount.bduss = bduss;
        sapiAccount.displayname = displayname;
        
        SapiAccountManager mgr = SapiAccountManager.getInstance();
        return mgr.validate(sapiAccount);
    }
    
    /**
     * 返回当前登录的账户:是否为社会化账户
     *
     * @return true：登录的是社会化帐号，false：登录的不是社会化帐号
     */
    public boolean isSocialAccount2() {
        if (!isSdkReady()) {
            initSdk();
        }
        
        SapiAccountManager manager = SapiAccountManager.getInstance();
        // Reads the flag from the current session object rather than from a keyed session value.
        return manager.getSession().isSocialAccount();
    }
    
    /**
     * 检测SDK组件是否可用，不需要关注
     * 
     * @return true：可用，false：不可用
     */
    private boolean isSdkReady() {
        // Ready means the manager returns a non-null configuration; an IllegalStateException from
        // the lookup also counts as not ready, so callers reinitialize instead of failing.
        boolean ret = false;
        try {
            SapiAccountManager sapiAccountManager = SapiAccountManager.getInstance();
            SapiConfiguration sapiConfiguration = sapiAccountManager.getSapiConfiguration();
            
            if (sapiConfiguration != null) {
                ret = true;
            }
        } catch (IllegalStateException e) {
            ret = false;
        }
        
        return ret;
    }
    
    /**
     * 初始化SDK组件，不需要关注
     */
    private void initSdk() {
        // Builds a fresh configuration on every call from the product constants, four fast-login
        // features, the online environment, implicit social binding, the CHOICE share strategy,
        // SMS login switches ON, ON, OFF and the asset stylesheet, with debug off.
        SapiConfiguration sapiConfig = new SapiConfiguration.Builder(MapSdk.getContext())
            .setProductLineInfo(PRODUCT_NAME, PRODUCT_VERSION, PRODUCT_KEY)
            .fastLoginSupport(FastLoginFeature.SINA_WEIBO_SSO, FastLoginFeature.TX_QQ_WEBVIEW,
                              FastLoginFeature.RENREN_WEBVIEW, FastLoginFeature.TX_WEIBO_WEBVIEW)
            .setRuntimeEnvironment(Domain.DOMAIN_ONLINE).setSocialBindType(BindType.IMPLICIT)
            .loginShareStrategy(LoginShareStrategy.CHOICE)
            .setFirstLaunchListener(new SapiConfiguration.FirstLaunchListener() {
                // Called when the SDK reports an account on first launch; it sends an intent with
                // no extras through the map SDK context.
                @Override
                public void onReceivedAccount() {
                    Intent intent = new Intent();
                    // This literal equals ACCOUNT_RECEIVED_ACTION, so changing one without the
                    // other stops receivers that filter on the constant from matching.
                    intent.setAction("com.baidu.intent.action.RECEIVED_ACCOUNT");
                    MapSdk.getContext().sendBroadcast(intent);
                }
            }).smsLoginConfig(new SapiConfiguration.SmsLoginConfig(Switch.ON, Switch.ON, Switch.OFF))
            .skin(CSS_THEME_URL).debug(false).build();
        // Hands the configuration to the manager; isSdkReady looks for this configuration on later
        // calls.
        SapiAccountManager.getInstance().init(sapiConfig);
	}
}
