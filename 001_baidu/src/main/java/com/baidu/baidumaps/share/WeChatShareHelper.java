/*
 * Wraps the WeChat SDK in a lazily created singleton whose constructor builds the API object from
 * the application context and registers the app when isAvailable passes. shareWebpage builds a
 * web-page message with a compressed thumbnail and stores the caller's callback under a time-based
 * transaction key before sending. Results arrive only when the host passes an intent to
 * handleIntent. wxEventHandler then looks up pendingCallbacks by a field of the response, invokes
 * any match once and removes it, and forwards incoming requests to requestHandler when it is
 * non-null.
 */
package com.baidu.baidumaps.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ConcurrentHashMap;

public class WeChatShareHelper {

    /**
     * Created on the first getInstance call and kept in this static field afterwards.
     */
    private static WeChatShareHelper instance = null;
    private IWXAPI wxApi;
    private IWXAPIEventHandler requestHandler;
    /**
     * Maps transaction strings to callbacks; an entry is removed after its first matching
     * response, or right away when sending fails.
     */
    private ConcurrentHashMap<String, IWXAPIEventHandler> pendingCallbacks;
    private IWXAPIEventHandler wxEventHandler = new IWXAPIEventHandler() {

        @Override
        public void onReq(BaseReq req) {
            if(requestHandler != null) {
                requestHandler.onReq(req);
            }
        }

        @Override
        public void onResp(BaseResp resp) {
            IWXAPIEventHandler handler = pendingCallbacks.get(resp.c);
            if(handler != null) {
                handler.onResp(resp);
                pendingCallbacks.remove(resp.c);
            }

        }
    };

    public static WeChatShareHelper getInstance() {
        if(instance == null) {
            instance = new WeChatShareHelper();
        }
        return instance;
    }

    private WeChatShareHelper() {
        wxApi = WXAPIFactory.createWXAPI(BaiduMapApplication.getInstance().getApplicationContext(),
                "YOUR_WECHAT_APP_ID", false);
        pendingCallbacks = new ConcurrentHashMap<String, IWXAPIEventHandler>();
        if(isAvailable()) {
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    /**
     * Tries PNG first, where quality has no effect. While the output exceeds maxbyte, it
     * re-encodes as JPEG at quality 50, 40, 30, 20, 10 and then 0, and stops after 0 even if still
     * too large. For example, with maxbyte 32768 a 40000-byte PNG leads to a JPEG at 50, and a
     * 20000-byte result ends the loop.
     */
    private byte[] compressThumb(Bitmap bmp, boolean needRecycle, int maxbyte) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 60, output);
        byte[] data = null;

        for(int options = 50; output.toByteArray().length > maxbyte; options -= 10) {
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
            if(options <= 0) {
                break;
            }
        }

        // shareWebpage passes false, so the drawable's own bitmap stays usable.
        if(needRecycle) {
            bmp.recycle();
        }

        data = output.toByteArray();

        try {
            output.close();
        } catch (Exception e) {
        }

        return data;
    }

    public boolean shareWebpage(String title, String message, String description,
                                IWXAPIEventHandler callback, String mUrl) {
        boolean result = false;

        if(!isAvailable()) {
            return false;
        }

        // Only message and description are checked here; title and mUrl may be empty.
        if(TextUtils.isEmpty(message) || TextUtils.isEmpty(description)) {
            return false;
        }

        WXWebpageObject mediaObject = new WXWebpageObject();
        mediaObject.webpageUrl = mUrl;

        WXMediaMessage mediaMessage = new WXMediaMessage(mediaObject);
        mediaMessage.description = description;
        mediaMessage.title = title;
        BitmapDrawable bmpDraw = (BitmapDrawable) BaiduMapApplication
                .getInstance().getResources()
                .getDrawable(R.drawable.sharelocal_shortcut);
        Bitmap bitmap = bmpDraw.getBitmap();
        // 32768 bytes is the thumbnail limit passed to compressThumb.
        mediaMessage.thumbData = compressThumb(bitmap, false, 32768);

        SendMessageToWX.Req request = new SendMessageToWX.Req();
        String transaction = buildTransaction("text");
        // The callback is registered before sending and removed if sendReq returns false, so a
        // failed send leaves no entry.
        if(callback != null) {
            pendingCallbacks.put(transaction, callback);
        }
        request.a = transaction;
        request.b = mediaMessage;
        request.c = 0;
        result = wxApi.sendReq(request);
        if (!result) {
            pendingCallbacks.remove(transaction);
        }
        return result;
    }

    public boolean isAvailable() {
        return wxApi.a() && wxApi.b();
    }

    public void handleIntent(Intent data) {
        wxApi.handleIntent(data, wxEventHandler);
    }

    private String buildTransaction(String string) {
        // A null prefix yields the bare millisecond count; otherwise the prefix is followed by it.
        return string == null ? String.valueOf(System.currentTimeMillis())
                : string + System.currentTimeMillis();
    }
}
