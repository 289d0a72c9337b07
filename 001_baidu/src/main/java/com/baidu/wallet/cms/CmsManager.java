/*
 * Fetches the service and focus-image configuration files from a server and keeps local copies.
 * The FromServer methods store the caller's Handler and hand a request to the inherited cache
 * manager with this object as listener. onCacheSuccess then routes each reply by request id. A
 * newer service reply is saved and reported with message 100. A focus reply is reported at once
 * with message 101 and saved on another thread. Both requests share mHandler, so the latest
 * caller's handler receives either reply.
 */
package com.baidu.wallet.cms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pay.base.BaseManager;
import com.baidu.android.pay.cache.CacheRequest;
import com.baidu.android.pay.cache.exception.CacheException;
import com.baidu.android.pay.util.JsonUtil;
import com.baidu.wallet.transfer.TransferRequestFactory;
import com.baidu.wallet.utils.IOUtils;
import com.baidu.wallet.utils.StringUtils;

import org.json.JSONException;

public class CmsManager extends BaseManager {

    /**
     * Version of the stored service config. It is set by getServiceConfigFromServer and compared
     * when that reply arrives.
     */
    private String mVersion;

    public CmsManager(Context context) {
        super(context);
    }
    
    /**
     * Returns null when neither the local copy nor the bundled asset yields content.
     */
    public String getServiceConfig() {
        String config = IOUtils.getLocalConfig(mContext, "service.cfg");
        if (config == null) {
            // no local copy yet: fall back to the bundled asset and cache it
            config = IOUtils.getFromAsset(mContext, "service.cfg");
            if (null != config) {
                IOUtils.saveConfig(mContext, "service.cfg", config);
            }
        }
        return config;
    }

    public void getServiceConfigFromServer(String version, Handler handler) {
        mVersion = version;
        mHandler = handler;
        mCacheManager.request(49153, TransferRequestFactory.createServiceConfigRequest(), CmsManager.this);
    }
    
    public String getFocusImageConfig() {
        return IOUtils.getLocalConfig(mContext, "focus.cfg");
    }
    
    public void getFocusImageConfigFromServer(Handler handler) {
        mHandler = handler;
        mCacheManager.request(49154, TransferRequestFactory.createFocusConfigRequest(), CmsManager.this);
    }
    
    @Override
    public void onCacheFailed(int requestId, CacheRequest request, CacheException exception) {
        Log.e("CmsManager", "requestId:" + requestId + "+error:" + exception);
    }

    @Override
    public void onCacheSuccess(int requestId, CacheRequest request, Object resObj) {
        switch (requestId) {
        case 49153:
            WalletConfigInfo configInfo = null;
            try {
                configInfo = JsonUtil.fromJson((String)resObj, WalletConfigInfo.class);
            } catch (JSONException jsonEx) {
                jsonEx.printStackTrace();
            }
            if (configInfo != null) {
                // A parse failure, a negative number, null content or an empty version leaves
                // service.cfg unchanged and sends no message.
                if (configInfo.number >=0 && configInfo.content != null) {
                    // Versions compare character by character. Stored "1.2" against server "1.3"
                    // gives a negative result, so the raw reply text is saved.
                    if (!StringUtils.isEmpty(configInfo.version)) {
                        //compare version
                        if(StringUtils.isEmpty(mVersion) || mVersion.compareTo(configInfo.version) < 0) {
                            //need to update
                            IOUtils.saveConfig(mContext, "service.cfg", (String)resObj);
                            mHandler.sendEmptyMessage(100);
                        }
                    }
                }
            }
            break;
        case 49154:
            if (!TextUtils.isEmpty((String) resObj)) {
                Message msg = mHandler.obtainMessage();
                msg.obj = resObj;
                msg.what = 101;
                mHandler.sendMessage(msg);
                // The handler gets the raw string first, and focus.cfg is written later on a new
                // thread. A reader of the file may still see the old copy.
                new Thread(new FocusConfigSaver(this, resObj)).start();
            }
            break;
        }       
    }
}
