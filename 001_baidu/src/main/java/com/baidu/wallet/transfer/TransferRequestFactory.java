/*
 * Builds CacheRequest objects for the transfer module and for the two remote config files. Each
 * request retries twice and none forces a refresh. Only the supported-bank query is marked
 * cacheable. The two POST builders send form pairs. The transfer map request sends the card number
 * encrypted by SafePay along with a key from getpw. The create request sends seven payee and order
 * fields from TransferOrderRequestParam.
 */
package com.baidu.wallet.transfer;

import com.baidu.android.pay.SafePay;
import com.baidu.android.pay.cache.CacheRequest;
import com.baidu.android.pay.cache.ResMethod;
import com.baidu.android.pay.cache.ResType;
import com.baidu.wallet.model.TransferOrderRequestParam;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 转账模块请求工厂
 * 
 */
public final class TransferRequestFactory {

    /**
     * 创建初始化转账的请求
     * 
     * @return 请求
     */
    public static CacheRequest createStartRequest() {
        // A GET with no parameters that is not cached, so each config load goes to the server.
        CacheRequest request = new CacheRequest(ResType.api, TransferDataLoader.startUrl).setMethod(ResMethod.get).setRetryCount(
                2).setCacheable(false).setForceRefresh(false);
        return request;
    }

    /**
     * 创建请求银行列表的请求
     * 
     * @return 请求
     */
    public static CacheRequest createBankQueryRequest() {
        // The only transfer builder that sets cacheable true, so a repeated bank list query can be
        // answered from the cache.
        CacheRequest request = new CacheRequest(ResType.api, TransferDataLoader.bankQueryUrl).setMethod(ResMethod.get).setRetryCount(
                2).setCacheable(true).setForceRefresh(false);
        return request;
    }

    /**
     * 创建转账请求
     * 
     * @param param 请求参数
     * 
     * @return 请求
     */
    public static CacheRequest createTransferRequest(TransferOrderRequestParam param) {
        // Field values are copied from param unchanged. The pair names are the form keys sent in
        // the POST body.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("payee_bank_num", param.payeeBankNum));
        nameValuePairs.add(new BasicNameValuePair("pay_amount", param.payAmount));
        nameValuePairs.add(new BasicNameValuePair("payee_bank_code", param.payeeBankCode));
        nameValuePairs.add(new BasicNameValuePair("payee_mobile", param.payeeMobile));
        nameValuePairs.add(new BasicNameValuePair("payee_name", param.payeeName));
        nameValuePairs.add(new BasicNameValuePair("payee_reason", param.payeeReason));
        nameValuePairs.add(new BasicNameValuePair("id_tpl", param.idTpl));
        CacheRequest request = new CacheRequest(ResType.api, TransferDataLoader.createUrl)
                .setMethod(ResMethod.post).setParams(nameValuePairs).setRetryCount(2).setCacheable(false).setForceRefresh(false);
        return request;
    }

    /**
     * 创建输入银行卡判断是否支持的请求
     * 
     * @param cardNumber 输入的银行卡号
     * 
     * @return 请求
     */
    public static CacheRequest createTransferMapRequest(String cardNumber) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The key field comes from getpw and the card_no field from encrypt, both from the SafePay
        // singleton. The plain card number is not sent.
        nameValuePairs.add(new BasicNameValuePair("key", SafePay.getInstance().getpw()));
        nameValuePairs.add(new BasicNameValuePair("card_no", SafePay.getInstance().encrypt(cardNumber)));
        CacheRequest request = new CacheRequest(ResType.api, TransferDataLoader.transferMapUrl)
                .setMethod(ResMethod.post).setParams(nameValuePairs).setRetryCount(2).setCacheable(false).setForceRefresh(false);
        return request;
    }

    /**
     * 创建请求焦点图配置文件的请求
     * 
     * @return 请求
     */
    public static CacheRequest createFocusConfigRequest() {
        // Unlike the transfer requests, this one uses a fixed absolute URL instead of one built on
        // secureBaseUrl.
        CacheRequest request = new CacheRequest(ResType.api, "http://co.wallet.example/content/mywallet/android/focus.cfg")
                .setMethod(ResMethod.get).setRetryCount(2).setCacheable(false).setForceRefresh(false)
                .setExpireTime(86400000L); // 焦点图服务缓存一天
        return request;
    }

    /**
     * 创建请求服务配置文件的请求
     * 
     * @return 请求
     */
    public static CacheRequest createServiceConfigRequest() {
        // Built the same way as the focus config request, differing only in the file it fetches.
        CacheRequest request = new CacheRequest(ResType.api, "http://co.wallet.example/content/mywallet/android/service.cfg")
                .setMethod(ResMethod.get).setRetryCount(2).setCacheable(false).setForceRefresh(false)
                .setExpireTime(86400000L); // 服务配置缓存一天
        return request;
    }

}
