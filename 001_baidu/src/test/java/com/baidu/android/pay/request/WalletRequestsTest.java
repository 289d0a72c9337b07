package com.baidu.android.pay.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.baidu.android.pay.SafePay;
import com.baidu.android.pay.cache.NetRequest;
import com.baidu.android.pay.cache.ResMethod;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalletRequestsTest {

    private static Map<String, String> params(NetRequest request) {
        Map<String, String> map = new HashMap<String, String>();
        for (Object o : request.getParams()) {
            map.put(((NameValuePair) o).getName(), ((NameValuePair) o).getValue());
        }
        return map;
    }

    /** What the server reads from an encrypted field with the key sent as "key". */
    private static String serverDecrypt(String sealed) throws Exception {
        byte[] data = Base64.decode(sealed, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(SafePay.getInstance().getpw(), Base64.NO_WRAP), "AES"),
                new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
    }

    @Test
    public void cardBindEncryptsCardDataAndSendsPasswordOnlyWithBothEntries() throws Exception {
        NetRequest request = WalletRequests.createCardBindRequest("6222020200112233445", "Zhang San",
                "11010119900307447X", "13812345678", "1234", "654321", "654321", "1226", "123", "ch1");
        Map<String, String> p = params(request);
        assertTrue(request.getUrl().endsWith("/_u/wireless/card_bind"));
        assertEquals(ResMethod.post, request.getMethod());
        assertFalse(p.get("card_no").contains("6222"));
        assertEquals("6222020200112233445", serverDecrypt(p.get("card_no")));
        assertEquals("13812345678", serverDecrypt(p.get("phone_number")));
        assertEquals("Zhang San", p.get("true_name"));
        assertEquals("1234", p.get("vcode"));
        assertTrue(p.containsKey("mobile_pass") && p.containsKey("seed"));

        Map<String, String> noConfirm = params(WalletRequests.createCardBindRequest("6222020200112233445", "Zhang San",
                "11010119900307447X", "13812345678", "1234", "654321", "", "", "", ""));
        assertFalse(noConfirm.containsKey("mobile_pass"));
        assertFalse(noConfirm.containsKey("channel_no"));
        assertEquals("", noConfirm.get("cvv2"));
    }

    @Test
    public void cardInfoLeavesOutEmptyCardNumbers() {
        Map<String, String> p = params(WalletRequests.createCardInfoRequest("2", "", "6222020200112233445", "1"));
        assertFalse(p.containsKey("card_no"));
        assertEquals("6222020200112233445", p.get("card_no_bind"));
        assertEquals("1", p.get("is_transfer"));
    }

    @Test
    public void cardUnbindIsProvedBySmsCodeOrPassword() {
        assertNull(WalletRequests.createCardUnbindRequest("6222020200112233445", "", "", ""));
        Map<String, String> bySms = params(WalletRequests.createCardUnbindRequest("6222020200112233445",
                "13812345678", "1234", "123456"));
        assertEquals("1234", bySms.get("vcode"));
        assertFalse(bySms.containsKey("mobile_pass"));
        Map<String, String> byPwd = params(WalletRequests.createCardUnbindRequest("6222020200112233445", "", "", "123456"));
        assertFalse(byPwd.containsKey("vcode"));
        assertEquals(32, byPwd.get("mobile_pass").length());
    }

    @Test
    public void stateQueryIsSignedOverOrderAndBank() throws Exception {
        Map<String, String> p = params(WalletRequests.createEasypayStateRequest("42", null));
        assertEquals("", p.get("bank_no"));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                "order_no=42&name=get_easypay_trans_state_android&bank_no=&key=YOUR_SIGN_KEY".getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), p.get("sign"));
    }
}
