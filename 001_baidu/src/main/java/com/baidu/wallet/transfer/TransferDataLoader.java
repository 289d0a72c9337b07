/*
 * Sends the four transfer requests through the inherited cache manager, with the loader itself as
 * the callback. Each outcome becomes a message on the handler given to the constructor. Request
 * ids are paired with TransferRequestFactory builders: 49155 config, 49156 card identification,
 * 49157 transfer creation, 49158 supported banks. onCacheSuccess parses the string body into a
 * model. onCacheFailed maps errors to failure messages, and the no-network and not-logged-in cases
 * are shared by every id. Before each send, any pending message with the same what is removed, so
 * only the newest result of each kind waits in the queue.
 */
package com.baidu.wallet.transfer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.cache.CacheRequest;
import com.baidu.android.pay.cache.exception.CacheException;
import com.baidu.android.pay.loader.BaseLoader;
import com.baidu.android.pay.request.WalletRequests;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.JsonUtil;
import com.baidu.wallet.model.BankIdentifyResponse;
import com.baidu.wallet.model.SupportBankResponse;
import com.baidu.wallet.model.TransferConfigInfo;
import com.baidu.wallet.model.TransferOrderRequestParam;
import com.baidu.wallet.model.TransferOrderResponse;

import org.json.JSONException;

/**
 * 转账模块数据加载器
 * 
 */
public class TransferDataLoader extends BaseLoader {

    /**
     * Built once in the static block below from WalletRequests.secureBaseUrl, and read by
     * TransferRequestFactory.
     */
    public static final String startUrl;

    public static final String transferMapUrl;

    public static final String createUrl;

    public static final String userInfoUrl;

    public static final String bankQueryUrl;

    static {
        startUrl = WalletRequests.secureBaseUrl + "/wireless/0/interbank/0/start/0";
        transferMapUrl = WalletRequests.secureBaseUrl + "/_u/wireless/transfer_map";
        createUrl = WalletRequests.secureBaseUrl + "/_u/wireless/interbank/create";
        userInfoUrl = WalletRequests.secureBaseUrl + "/_u/wireless/user_info/";
        bankQueryUrl = WalletRequests.secureBaseUrl + "/wireless/0/interbank/0/transfer_bank_query/0";
    }

    private Context appContext;

    /**
     * The context is kept for resource strings. The handler becomes the inherited mHandler that
     * receives every result.
     */
    public TransferDataLoader(Context context, Handler handler) {
        super(context);
        this.appContext = context;
        this.mHandler = handler;
    }

    /**
     * 请求转账的配置信息
     * 
     * @return void
     */
    public void loadTransferConfig() {
        this.mCacheManager.request(49155,
                TransferRequestFactory.createStartRequest(), this);
    }

    /**
     * 输入银行卡判断是否支持
     * 
     * @param cardNumber 输入的银行卡号
     * 
     * @return void
     */
    public void identifyBank(String cardNumber) {
        // The raw card number is passed on, and the factory encrypts it before it is sent.
        this.mCacheManager.request(49156,
                TransferRequestFactory.createTransferMapRequest(cardNumber), this);
    }

    /**
     * 发起转账
     * 
     * @return void
     */
    public void createTransfer(TransferOrderRequestParam param) {
        this.mCacheManager.request(49157,
                TransferRequestFactory.createTransferRequest(param), this);
    }

    /**
     * 请求支持的银行列表
     * 
     * @return void
     */
    public void loadSupportBanks() {
        this.mCacheManager.request(49158,
                TransferRequestFactory.createBankQueryRequest(), this);
    }

    @Override
    public void onCacheFailed(int id, CacheRequest request, CacheException e) {
        // Stays empty unless the error code is below -1. In that case the resolve-error string
        // replaces the exception message.
        String extMsg = "";

        Message msg = Message.obtain();
        int errno = e.getErrorCode();
        // 无网络
        if (errno == CacheException.NO_NETWORK) {
            String netError = ResourceUtil.getString(appContext, "ebpay_no_network");
            mHandler.removeMessages(110);
            msg.what = 110;
            msg.obj = netError;
            mHandler.sendMessage(msg);
            return;
        }

        // Codes below -1 only choose the text. The message still goes out under the request's own
        // failure what.
        if (errno < -1) {
            extMsg = ResourceUtil.getString(appContext, "ebpay_resolve_error");
        }
        else if (errno == Constants.RET_NOT_LOGIN) {
            mHandler.removeMessages(5003);
            msg.what = 5003;
            msg.obj = e.getMessage();
            mHandler.sendMessage(msg);
            return;
        }

        // Failure whats per id are 49155→107, 49156→105, 49157→106 and 49158→109. Example: a
        // supported-bank query failing with a code below -1 that is not NO_NETWORK sends what 109
        // with the resolve-error string.
        switch (id) {
            case 49155:
                mHandler.removeMessages(107);
                msg.what = 107;
                msg.obj = TextUtils.isEmpty(extMsg) ? e.getMessage() : extMsg;
                mHandler.sendMessage(msg);
                break;
            case 49156:
                mHandler.removeMessages(105);
                msg.what = 105;
                msg.obj = TextUtils.isEmpty(extMsg) ? e.getMessage() : extMsg;
                mHandler.sendMessage(msg);
                break;
            case 49157:
                mHandler.removeMessages(106);
                msg.what = 106;
                msg.obj = TextUtils.isEmpty(extMsg) ? e.getMessage() : extMsg;
                mHandler.sendMessage(msg);
                break;
            case 49158:
                mHandler.removeMessages(109);
                msg.what = 109;
                msg.obj = TextUtils.isEmpty(extMsg) ? e.getMessage() : extMsg;
                mHandler.sendMessage(msg);
                break;
            // An unknown id sends nothing.
            default:
                break;
        }
    }

    /**
     * resObj must be the response body as a String. Success whats are config 102, identify 103,
     * create 104, bank list 108. On a JSONException the stack trace is printed and the matching
     * failure message is sent with the resolve-error string.
     */
    @Override
    public void onCacheSuccess(int id, CacheRequest request, Object resObj) {
        switch (id) {
            case 49155:
                try {
                    TransferConfigInfo info = JsonUtil.fromJson((String) resObj,
                            TransferConfigInfo.class);
                    // Removing a pending 102 first means a newer config result replaces an
                    // undelivered older one instead of queueing behind it.
                    mHandler.removeMessages(102);
                    Message m = Message.obtain();
                    m.obj = info;
                    m.what = 102;
                    mHandler.sendMessage(m);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reusing onCacheFailed gives parse errors the same single error path as
                    // network failures for that request kind.
                    onCacheFailed(id, request, new CacheException(CacheException.RESOLVE_ERROR, ""));
                }
                break;
            case 49156:
                try {
                    BankIdentifyResponse info = JsonUtil.fromJson((String) resObj,
                            BankIdentifyResponse.class);
                    mHandler.removeMessages(103);
                    Message m = Message.obtain();
                    m.obj = info;
                    m.what = 103;
                    mHandler.sendMessage(m);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onCacheFailed(id, request, new CacheException(CacheException.RESOLVE_ERROR, ""));
                }
                break;
            case 49157:
                try {
                    TransferOrderResponse info = JsonUtil.fromJson((String) resObj,
                            TransferOrderResponse.class);
                    mHandler.removeMessages(104);
                    Message m = Message.obtain();
                    m.obj = info;
                    m.what = 104;
                    mHandler.sendMessage(m);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onCacheFailed(id, request, new CacheException(CacheException.RESOLVE_ERROR, ""));
                }
                break;
            case 49158:
                try {
                    SupportBankResponse info = JsonUtil.fromJson((String) resObj,
                            SupportBankResponse.class);
                    mHandler.removeMessages(108);
                    Message m = Message.obtain();
                    m.obj = info;
                    m.what = 108;
                    mHandler.sendMessage(m);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onCacheFailed(id, request, new CacheException(CacheException.RESOLVE_ERROR, ""));
                }
                break;
            default:
                break;
        }
    }
}
