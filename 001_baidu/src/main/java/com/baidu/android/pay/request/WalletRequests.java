/*
 * Builds the configured network requests for a mobile wallet's server calls, such as card binding
 * and unbinding, SMS codes, payments, password checks and trade-state queries. Each factory method
 * collects form parameters as name/value pairs and returns a NetRequest with URL, HTTP method,
 * retry count and caching flags set through chained setters. Sensitive values pass through
 * encryptFieldIfSensitive, which consults the shared encryptedFieldNames list and encrypts through
 * the SafePay singleton. Password fields combine a seed from PasswordUtil with the password, and
 * the seed itself is sent encrypted. Host addresses come from static fields chosen in a static
 * initializer.
 */
package com.baidu.android.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pay.SafePay;
import com.baidu.android.pay.cache.NetRequest;
import com.baidu.android.pay.cache.ResMethod;
import com.baidu.android.pay.cache.ResType;
import com.baidu.android.pay.util.Account;
import com.baidu.android.pay.util.PasswordUtil;
import com.baidu.android.pay.util.codec.MD5;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class WalletRequests {
    /**
     * Mutable base addresses read by the factory methods at call time, so any later reassignment
     * changes every request built afterwards.
     */
    public static String baseUrl = "http://www.wallet.example";
    public static String secureBaseUrl = "https://www.wallet.example";
    public static String passportUrl = "http://wappass.example/passport/";

    /**
     * Static initializers run in textual order, so this constant and the two below are built from
     * secureBaseUrl's initial value, before the environment switch further down assigns it again;
     * that switch does not alter them.
     */
    public static final String userInfoUrl = secureBaseUrl + "/_u/wireless/user_info/";
    
    public static final String cardUnbindUrl = secureBaseUrl + "/_u/wireless/card_unbind/";  
    
    public static final String sendSmsUrl = secureBaseUrl + "/_u/wireless/send_sms/";

    static {
        // 按环境选择服务器地址，当前固定为3
        switch (3) {
        case 1:
            baseUrl = "http://10.48.57.62:8000";
            secureBaseUrl = "https://10.48.57.62";
            passportUrl = "http://passport.rdtest.example:8000/passport";
            break;
        case 2:
            baseUrl = "http://cq01-oceanvm-pool001.vm.example";
            secureBaseUrl = "https://cq01-oceanvm-pool001.vm.example";
            passportUrl = "http://wappass.qatest.example/passport/";
            break;
        case 3:
            baseUrl = "http://www.wallet.example";
            secureBaseUrl = "https://www.wallet.example";
            passportUrl = "http://wappass.example/passport/";
            break;
        case 4:
            baseUrl = "http://10.65.26.77";
            secureBaseUrl = "https://10.65.26.77";
            passportUrl = "http://wappass.example/passport/";
            break;
        case 5:
        	baseUrl = "http://10.81.12.155:8000";
            secureBaseUrl = "https://10.81.12.155";
            passportUrl = "http://passport.rdtest.example:8000/passport";
			break;
        case 6:        	
        	baseUrl = "http://10.48.16.62:8000";
            secureBaseUrl = "https://10.48.16.62";
            passportUrl = "http://passport.rdtest.example:8000/passport";
			break;
        default:
            break;
        }
    }
    
    /**
     * 图片地址前缀，如果以http开头，则不做处理
     */
    static String imageUrlPrefix = "";
    
    /*
     * 此处存放需要加密的字段名称
     */
    public static ArrayList encryptedFieldNames = new ArrayList<String>();

    static {
        // Each name here makes encryptFieldIfSensitive encrypt values passed under that key;
        // lookup uses List.contains, so the key must match exactly, including case.
        encryptedFieldNames.add("card_no");
        encryptedFieldNames.add("valid_date");
        encryptedFieldNames.add("cvv2");
        encryptedFieldNames.add("identity_code");
        encryptedFieldNames.add("phone_number");
    }
 
    /**
     * 
     * 功    能：创建一个下载图片的Request
     * 参    数：
     * @param name
     * @return
     * 返    回：NetRequest
     */
    public static NetRequest createImageRequest(String name) {
        // A null name throws NullPointerException here. Names already holding a full http or https
        // address are used unchanged; others get imageUrlPrefix prepended, and with the prefix at
        // its initial empty value "logo.png" stays "logo.png".
        if (!name.startsWith("http://") && !name.startsWith("https://")) {
            name = imageUrlPrefix + name;
        }
        // Image downloads are persistent, plain GET, not submitted securely and never retried,
        // unlike the API requests below.
        return new NetRequest(ResType.image, name).setMethod(ResMethod.get)
                .setSubmitSecurely(false).setPersistent(true).setRetryCount(0);
        
    }

    /**
     * The default path is the direct-pay one; a null or unmatched requestType keeps it, because
     * the literal-first equals calls return false for null.
     */
    public static NetRequest createDirectPayRequest(String query, String requestType) {
    	String getUrl = "/api/0/pay/0/wireless/0/direct/0";
        
        if ("pay_from_zhuanzhang".equals(requestType)) {
            getUrl = "/api/0/pay/0/wireless/0/transfer2card/0";
        } else if ("pay_from_huafei".equals(requestType)) {
            getUrl = "/api/0/pay/0/wireless/0/reservable/0";
        }
        // The query is appended after "?" exactly as given, so the caller must supply it already
        // encoded; priority 1 is set only on this request.
        return new NetRequest(ResType.api, secureBaseUrl + getUrl + "?" + query)
        .setMethod(ResMethod.get).setSubmitSecurely(true).setRetryCount(2).setPriority(1);
    }

    /**
     * Builds a card-info lookup: request_type and is_transfer are always sent, while card_no and
     * card_no_bind are added only when non-empty.
     */
    public static NetRequest createCardInfoRequest(String requestType, 
            String cardNo, String cardNoBind, String isTransfer) {
        List params = new ArrayList();

        // 卡信息类型
        params.add(new BasicNameValuePair("request_type", requestType));

        // 卡号，不为空时才传
        if (!TextUtils.isEmpty(cardNo)) {
            // The card number is encrypted because "card_no" is in encryptedFieldNames; it is
            // non-empty at this point, so encryption always happens.
            cardNo = encryptFieldIfSensitive("card_no", cardNo);
            params.add(new BasicNameValuePair("card_no", cardNo));
        }

        // 绑定返回的card_no_bind，不为空时才传
        if (!TextUtils.isEmpty(cardNoBind)) {
            // card_no_bind goes out as received, without encryption.
            params.add(new BasicNameValuePair("card_no_bind", cardNoBind));
        }

        // 是否为转账支付
        params.add(new BasicNameValuePair(
                "is_transfer", isTransfer));
        
        return new NetRequest(ResType.api, secureBaseUrl + "/_u/wireless/card_info/")
                .setParams(params).setMethod(ResMethod.post).setSubmitSecurely(false)
                .setRetryCount(2);
    }

    /**
     * The caller supplies the whole parameter list; nothing is encrypted or added here.
     */
    public static NetRequest createCardCheckRequest(List params) {
        return new NetRequest(ResType.api, secureBaseUrl + "/_u/wireless/card_check/")
                .setParams(params).setMethod(ResMethod.post).setSubmitSecurely(false)
                .setRetryCount(2);
    }

    /**
     * 
     * 功    能：【/_u/wireless/user_info/】用户信息
     * @return
     * 返    回：NetRequest
     */
    public static NetRequest createUserInfoRequest() {
        // The cache time is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the long suffix keeps
        // the product a long value.
        return new NetRequest(ResType.api, userInfoUrl).setMethod(ResMethod.post)
                .setRetryCount(2).setPersistent(false).setSubmitSecurely(false).setCacheTime(24 * 60 * 60 * 1000L);        
    }

    /**
     * 
     * 功    能：卡解约的请求
     * 参    数：card_no, phone_number, vcode 或 mobile_pass
     * @return
     * 返    回：NetRequest
     */
    public static NetRequest createCardUnbindRequest(String cardNo, String phoneNumber,
            String vcode, String mobilePass) {
        // Card unbinding needs either the phone number plus SMS code, or the payment password;
        // returns null when neither is usable, so callers must check for null.
        List params = new ArrayList();

        // card_no is always sent; a null or empty cardNo becomes "" through
        // encryptFieldIfSensitive, not an error.
        cardNo = encryptFieldIfSensitive("card_no", cardNo);
        params.add(new BasicNameValuePair("card_no", cardNo));
        

        /*
         *  手机验证码或者支付密码，二者选其一
         */
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(vcode)) {
        	// The phone/code pair is checked first, so when both it and mobilePass are given, the
        	// password is ignored.
        	phoneNumber = encryptFieldIfSensitive("phone_number", phoneNumber);
            params.add(new BasicNameValuePair("phone_number", phoneNumber));

            params.add(new BasicNameValuePair("vcode", vcode));
        } else if (!TextUtils.isEmpty(mobilePass)) {
        	
            // One seed serves both steps: it is mixed into the password by handlePwd and then sent
            // encrypted as "seed", so the two values belong together and must come from the same
            // getSeed call.
            String secretString = PasswordUtil.getSeed();
            String mpass = PasswordUtil.handlePwd(mobilePass , secretString);
            String encodeSecretString = SafePay.getInstance().encrypt(secretString);
            params.add(new BasicNameValuePair("mobile_pass", mpass));
            params.add(new BasicNameValuePair("seed", encodeSecretString));
        } else {
        	return null;
        }
        
        // The URL comes from cardUnbindUrl, fixed when the class initialized.
        return new NetRequest(ResType.api, cardUnbindUrl)
            .setMethod(ResMethod.post).setParams(params)
            .setRetryCount(2).setPersistent(false).setSubmitSecurely(false).setCacheTime(24 * 60 * 60 * 1000L);            
    }
    
    /**
     * 
     * 功    能：请求验证码
     * 参    数：token,phone_number,card_no
     * @param phoneNumber 银行预留的手机号
     * @param cardNo 卡号
     * @return
     * 返    回：NetRequest
     */
    public static NetRequest createSendSmsRequest(Context context, String phoneNumber, String cardNo) {
    	// Requests an SMS verification code; phone number and card number are encrypted,
    	// request_type is fixed at "1", and the token is read from the Account singleton for the
    	// given context.
    	List params = new ArrayList();
    	
    	// 手机号<phone_number>，（加密）
    	phoneNumber = encryptFieldIfSensitive("phone_number", phoneNumber);
    	// An empty phoneNumber is sent as "" because encryptFieldIfSensitive maps empty values of
    	// listed keys to the empty string.
    	params.add(new BasicNameValuePair("phone_number", phoneNumber));
    	
    	// 卡号<card_no>，（加密）
    	cardNo = encryptFieldIfSensitive("card_no", cardNo);
    	params.add(new BasicNameValuePair("card_no", cardNo));
    	
    	// <request_type>，固定传1
    	params.add(new BasicNameValuePair("request_type", "1"));
    	
    	// <token>（未加密）
    	params.add(new BasicNameValuePair("token",
                Account.getInstance(context).getBfbToken()));
    	 // Same retry, persistence and one-day cache settings as the user-info and unbind
    	 // requests.
    	 return new NetRequest(ResType.api,
    			 sendSmsUrl).setMethod(ResMethod.post).setParams(params)
    	            .setRetryCount(2).setPersistent(false).setSubmitSecurely(false).setCacheTime(24 * 60 * 60 * 1000L);    
    }
 
    
    /**
     * 
     * 功    能：创建收银台快捷支付的Request
     * @param params 
     * @return
     * 返    回：NetRequest
     */
    public static NetRequest createCashdeskPayRequest(List params) {
        // Parameters are passed through untouched; the POST method is set twice in the chain, with
        // no other effect than setting it once.
        return new NetRequest(ResType.api, secureBaseUrl + "/_u/cashdesk/wireless_pay")
                .setMethod(ResMethod.post).setParams(params).setMethod(ResMethod.post)
                .setRetryCount(2).setSubmitSecurely(false);
    }

    /**
     * 
     * 功    能：创建充值的request
     * @param params
     * @return
     * 返    回：NetRequest
     */
    public static NetRequest createCommonChargeRequest(List params) {
        // The charge endpoint takes the caller's parameters as they are, posted with two retries.
        return new NetRequest(ResType.api, secureBaseUrl
                + "/android/0/pay/0/common_charge/0").setParams(params)
                .setMethod(ResMethod.post).setRetryCount(2).setSubmitSecurely(false);
    }
    
    /**
     * 
     * 功    能：创建转账到卡的request
     * @param params
     * @return
     * 返    回：NetRequest
     */
    public static NetRequest createTransferToCardRequest(List params) {
        // Fixed-path POST to the transfer-to-card endpoint; unlike the transfer branch of
        // createDirectPayRequest, which sends a GET query, parameters go in the body.
        return new NetRequest(ResType.api, secureBaseUrl + "/api/0/pay/0/wireless/0/transfer2card/0")
                .setMethod(ResMethod.post).setParams(params)
                .setRetryCount(2).setSubmitSecurely(false);
    }
    
    /**
     * 
     * 功    能：查询快捷支付交易状态的request
     * 参    数：orderNo是订单号，bankNo为空时传空串
     * @param orderNo
     * @param bankNo
     * @return
     * 返    回：NetRequest
     */
    public static NetRequest createEasypayStateRequest(String orderNo, String bankNo) {
        // A null bankNo is replaced with "" so the sign string below reads "bank_no=" instead of
        // "bank_no=null".
        if (bankNo == null) {
            bankNo = "";
        }
        
        // Parameter order in the list does not matter to the signature, which is computed over its
        // own fixed order.
        List params = new ArrayList();
        params.add(new BasicNameValuePair("name",
                "get_easypay_trans_state_android"));
        params.add(new BasicNameValuePair("order_no", orderNo));
        params.add(new BasicNameValuePair("bank_no", bankNo));
        // The signature is the MD5 of
        // "order_no=<orderNo>&name=get_easypay_trans_state_android&bank_no=<bankNo>&key=" plus the
        // fixed key; for orderNo "123" and a null bankNo it hashes
        // "order_no=123&name=get_easypay_trans_state_android&bank_no=&key=" plus the key. A null
        // orderNo is concatenated as "null".
        params.add(new BasicNameValuePair("sign",
                 MD5.toMD5("order_no=" + orderNo + "&name="
                        + "get_easypay_trans_state_android" + "&bank_no=" + bankNo
                        + "&key=" + "YOUR_SIGN_KEY")
                 ));

        // This query uses baseUrl, not secureBaseUrl, and sends its parameters with GET.
        return new NetRequest(ResType.api,
                baseUrl + "/mc/0/wireless_interface/0")
                .setMethod(ResMethod.get).setParams(params).setRetryCount(2).setSubmitSecurely(false);
    }
    
    /**
     * 
     * 功    能：创建卡绑定请求
     * 参    数：
     * @param cardNo
     * @param trueName
     * @param identityCode
     * @param phoneNumber
     * @param vcode
     * @param mobilePass
     * @param mobilePassConfirm
     * @param validDate
     * @param cvv2
     * @param channelNo
     * @return
     * 返    回：NetRequest
     */
    public static NetRequest createCardBindRequest(String cardNo, String trueName,
            String identityCode, String phoneNumber, String vcode,
            String mobilePass, String mobilePassConfirm, String validDate,
            String cvv2, String channelNo) {
        // Builds card binding; card number, identity code, phone number, validity date and CVV2
        // are all encrypted, while true name and SMS code are sent as given.
        List params = new ArrayList();
        
        // 银行卡号，（加密）
        cardNo = encryptFieldIfSensitive("card_no", cardNo);
        params.add(new BasicNameValuePair("card_no", cardNo));
        
        // 真实姓名，（非加密）
        params.add(new BasicNameValuePair("true_name", trueName));
        
        // 证件类型，固定为1
        params.add(new BasicNameValuePair("identity_type", "1")); 

        // identity_type is always "1", and the identity code is encrypted under the
        // "identity_code" list entry.
        identityCode = encryptFieldIfSensitive("identity_code", identityCode);
        // 证件号码，（加密）
        params.add(new BasicNameValuePair("identity_code", identityCode));

        // 预留手机号码，（加密）
        phoneNumber = encryptFieldIfSensitive("phone_number", phoneNumber);
        params.add(new BasicNameValuePair("phone_number", phoneNumber));

        // 验证码，（非加密）
        params.add(new BasicNameValuePair("vcode", vcode));
        
        // 密码和确认密码都不为空时才传密码相关参数，两者都由mobilePass生成
        if (!TextUtils.isEmpty(mobilePass)&&!TextUtils.isEmpty(mobilePassConfirm)) {
        	// Password fields are added only when both mobilePass and mobilePassConfirm are
        	// non-empty, yet both sent values come from mobilePass; mobilePassConfirm is only
        	// checked for emptiness.
        	String handledPass = PasswordUtil.handlePwdSimple(mobilePass);
        	String secretString = PasswordUtil.getSeed();
        	// The seed is fetched before handlePwd so the confirm value and the sent seed match;
        	// mobile_pass uses the seedless handlePwdSimple form and is then encrypted, while the
        	// confirm value is sent unencrypted.
        	String handledPassConfirm = PasswordUtil.handlePwd(mobilePass, secretString);
        	
        	// 短信支付密码，（加密）
        	mobilePass = SafePay.getInstance().encrypt(handledPass);
        	params.add(new BasicNameValuePair("mobile_pass", mobilePass));
        	
            // 确认短信支付密码，（非加密）
        	mobilePassConfirm = handledPassConfirm;
        	params.add(new BasicNameValuePair("mobile_pass_confirm", mobilePassConfirm));
          
        	// seed，（加密）
        	String encodeSeed = SafePay.getInstance().encrypt(secretString);
        	params.add(new BasicNameValuePair("seed", encodeSeed));		
        }
        
        // Validity date and CVV2 are always present: empty input yields "" rather than dropping
        // the parameter, which keeps debit cards with no such values in the same request shape.
        validDate = encryptFieldIfSensitive("valid_date", validDate);
        // 信用卡有效期，（加密）
        params.add(new BasicNameValuePair("valid_date", validDate));

        // 信用卡安全码，（加密）
        cvv2 =  encryptFieldIfSensitive("cvv2", cvv2);
        params.add(new BasicNameValuePair("cvv2", cvv2));

        // channel_no is the only optional trailing parameter and is omitted when empty.
        if (!TextUtils.isEmpty(channelNo)) {
            params.add(new BasicNameValuePair("channel_no", channelNo));
        }

        // Sent as a POST with two retries and without secure submission, like the other card
        // endpoints here.
        return new NetRequest(ResType.api, secureBaseUrl + "/_u/wireless/card_bind")
                .setMethod(ResMethod.post).setParams(params).setRetryCount(2).setSubmitSecurely(false);
    }
    
    /**
     * 
     * 功     能：找回支付密码，card_no_bind传空，确认密码由mobilePass生成
     * @param cardNo
     * @return
     */
    public static NetRequest createResetPasswordRequest(String cardNo, String trueName,
            String identityCode, String phoneNumber, String vcode,
            String mobilePass, String mobilePassConfirm, String validDate,
            String cvv2, String channelNo) {
        // Password reset mirrors createCardBindRequest, except that card_no_bind is always sent as
        // "" and the password fields are added unconditionally.
        List params = new ArrayList();
        
        // 银行卡号，（加密）
        cardNo = encryptFieldIfSensitive("card_no", cardNo);
        params.add(new BasicNameValuePair("card_no", cardNo));
 
        // card_no_bind清空
        String card_no_bind = "";
        // An explicit empty card_no_bind is sent instead of omitting the parameter.
        params.add(new BasicNameValuePair("card_no_bind", card_no_bind));
        
        // 真实姓名，（非加密）
        params.add(new BasicNameValuePair("true_name", trueName));
        
        // 证件类型，固定为1
        params.add(new BasicNameValuePair("identity_type", "1")); 

        identityCode = encryptFieldIfSensitive("identity_code", identityCode);
        // 证件号码，（加密）
        params.add(new BasicNameValuePair("identity_code", identityCode));

        // 预留手机号码，（加密）
        phoneNumber = encryptFieldIfSensitive("phone_number", phoneNumber);
        params.add(new BasicNameValuePair("phone_number", phoneNumber));

        // 验证码，（非加密）
        params.add(new BasicNameValuePair("vcode", vcode));
        
    	// mobilePass is processed without an emptiness check, and mobilePassConfirm is again
    	// replaced by a value derived from mobilePass, so the caller's confirm text is never sent.
    	String handledPass = PasswordUtil.handlePwdSimple(mobilePass);
    	String secretString = PasswordUtil.getSeed();
    	// Seed and confirm value must come from the same getSeed result; the encrypted seed is
    	// added below.
    	String handledPassConfirm = PasswordUtil.handlePwd(mobilePass, secretString);
    	
    	// 短信支付密码，（加密）
    	mobilePass = SafePay.getInstance().encrypt(handledPass);
    	params.add(new BasicNameValuePair("mobile_pass", mobilePass));
    	
        // 确认短信支付密码，（非加密）
    	mobilePassConfirm = handledPassConfirm;
    	params.add(new BasicNameValuePair("mobile_pass_confirm", mobilePassConfirm));
      
    	// seed，（加密）
    	String encodeSeed = SafePay.getInstance().encrypt(secretString);
    	params.add(new BasicNameValuePair("seed", encodeSeed));		
        
        // Same handling as in card binding: empty validity date and CVV2 become "", other values
        // are encrypted.
        validDate = encryptFieldIfSensitive("valid_date", validDate);
        // 信用卡有效期，（加密）
        params.add(new BasicNameValuePair("valid_date", validDate));

        // 信用卡安全码，（加密）
        cvv2 =  encryptFieldIfSensitive("cvv2", cvv2);
        params.add(new BasicNameValuePair("cvv2", cvv2));

        if (!TextUtils.isEmpty(channelNo)) {
            params.add(new BasicNameValuePair("channel_no", channelNo));
        }

        // Reset posts to its own endpoint with the same parameter set as binding plus
        // card_no_bind.
        return new NetRequest(ResType.api, secureBaseUrl + "/_u/wireless/reset_pass")
                .setMethod(ResMethod.post).setParams(params).setRetryCount(2).setSubmitSecurely(false);
    }
    
    /**
     * 
     * 功    能：创建短信支付密码验证的request
     * 参    数：
     * @param mobilePwd
     * @param key
     * @param secretString
     * @return
     * 返    回：NetRequest
     */
    public static NetRequest createMobilePasswordVerifyRequest(String mobilePwd, String key, String secretString) {
        // Values are sent exactly as passed; the caller must prepare password, key and seed
        // beforehand, since nothing here encrypts or derives them.
        List params = new ArrayList();
        params.add(new BasicNameValuePair("mobile_pwd", mobilePwd));
        params.add(new BasicNameValuePair("key", key));
        params.add(new BasicNameValuePair("seed", secretString));
        return new NetRequest(ResType.api,
                secureBaseUrl + "/_u/wireless/mobile_password_verify").setParams(params)
                .setMethod(ResMethod.post).setSubmitSecurely(false).setRetryCount(2);
    }
    
    /**
     * 
     * 功    能：验证短信验证码
     * @param phoneNumber
     * @param vcode
     * @param orderNo
     * @param spOrderNo
     * @param amount
     * @return
     * 返    回：NetRequest
     */
    public static NetRequest createVerifySmsRequest(String phoneNumber, String vcode, String orderNo, String spOrderNo, String amount) {
        // Verifies an SMS code; only the phone number is encrypted.
        List params = new ArrayList();
        
        // 绑定手机，（加密）
        phoneNumber = encryptFieldIfSensitive("phone_number", phoneNumber);
        params.add(new BasicNameValuePair("phone_number", phoneNumber));
        
        // 手机验证码，（非加密）
        params.add(new BasicNameValuePair("vcode", vcode));
        
        // Order fields come as a group keyed on orderNo alone: when it is non-empty, sp_no and
        // total_amount are added even if they are themselves empty or null.
        if (!TextUtils.isEmpty(orderNo)) {
            // 单号，（非加密）
            params.add(new BasicNameValuePair("order_no", orderNo));
            // 网站订单号，（非加密）
            params.add(new BasicNameValuePair("sp_no", spOrderNo));
            // 商品支付总金额，（非加密）
            params.add(new BasicNameValuePair("total_amount", amount));
        }
        
        // 是否只绑定不支付，存在为1
        params.add(new BasicNameValuePair("bind_without_pay", "1"));

        // bind_without_pay is sent as "1" on every call, whether or not order fields are present.
        return new NetRequest(ResType.api, secureBaseUrl + "/_u/wireless/verify_sms")
                .setParams(params).setMethod(ResMethod.post).setSubmitSecurely(false)
                .setRetryCount(2);
    }

    /**
     * 
     * 功    能：创建短信支付密码检查的request
     * 参    数：
     * @param mobilePwd
     * @param key
     * @param secretString
     * @return
     * 返    回：NetRequest
     */
    public static NetRequest createMobilePasswordCheckRequest(String mobilePwd, String key, String secretString) {
        // Same three parameters as the verify request, posted to the check endpoint instead; they
        // are sent unchanged.
        List params = new ArrayList();
        params.add(new BasicNameValuePair("mobile_pwd", mobilePwd));
        params.add(new BasicNameValuePair("key", key));
        params.add(new BasicNameValuePair("seed", secretString));
        return new NetRequest(ResType.api, secureBaseUrl + "/_u/wireless/mobile_password_check").setParams(params).setMethod(ResMethod.post).setSubmitSecurely(false)
                .setRetryCount(2);
    }
    
    /**
     * 
     * 功    能：创建短信支付密码修改的request
     * 参    数：
     * @param newMobilePwd
     * @param confirmNewMobilePwd
     * @param keyNo
     * @param secretString
     * @param sessKey
     * @return
     * 返    回：NetRequest
     */
    public static NetRequest createMobilePasswordModifyRequest(String newMobilePwd, String confirmNewMobilePwd, String keyNo, String secretString, String sessKey) {
        // All five values are sent as passed, with no encryption or seed generation here.
        List params = new ArrayList();
        params.add(new BasicNameValuePair("new_mobile_pwd", newMobilePwd));
        params.add(new BasicNameValuePair("confirm_new_mobile_pwd", confirmNewMobilePwd));
        params.add(new BasicNameValuePair("key_no", keyNo));
        params.add(new BasicNameValuePair("seed", secretString));
        params.add(new BasicNameValuePair("sess_key", sessKey));

        // Posted without secure submission and retried twice like the other password requests.
        return new NetRequest(ResType.api, secureBaseUrl + "/_u/wireless/mobile_password_modify")
                .setParams(params).setMethod(ResMethod.post)
                .setSubmitSecurely(false).setRetryCount(2);
    }
    

    /**
     * 字段名在encryptedFieldNames中时加密其值，值为空时返回空串
     */
    public static String encryptFieldIfSensitive(String key, String value) {
        // Keys outside encryptedFieldNames return value unchanged, null included; listed keys
        // return the encrypted value, or "" when value is null or empty. For example, ("cvv2",
        // null) gives "" and ("true_name", null) gives null.
        if (encryptedFieldNames.contains(key)) {
            if (!TextUtils.isEmpty(value)) {
                value = SafePay.getInstance().encrypt(value);
            } else {
                value = "";
            }
        }
        return value;
    }
}
