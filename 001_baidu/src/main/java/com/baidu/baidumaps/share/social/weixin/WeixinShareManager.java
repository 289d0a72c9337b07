/*
 * Sends web-page or image shares to Weixin through one lazily created instance and routes each
 * response back to the ShareListener of its request. shareToSession and shareToTimeline both go
 * through sendShare, which loads the bitmap, builds the message, stores a WeixinCallbackAdapter in
 * listenerMap under a time-based transaction key and sends the request. Responses reach a listener
 * only when handleIntent is called with the returned intent; wxEventHandler then looks up the key,
 * calls the adapter once and removes the entry. Incoming requests are forwarded to externalHandler
 * when one is set.
 */
package com.baidu.baidumaps.share.social.weixin;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.share.social.ShareImageUtils;
import com.baidu.baidumaps.share.social.ShareListener;
import com.baidu.baidumaps.share.social.item.base.BitmapParam;
import com.baidu.baidumaps.share.social.item.base.BitmapParam.SourceType;
import com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem;
import com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem.ShareType;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.concurrent.ConcurrentHashMap;

public class WeixinShareManager {

    private static WeixinShareManager instance = null;

    private IWXAPI api;

    private IWXAPIEventHandler externalHandler;

    private IWXAPIEventHandler wxEventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq baseReq) {
            if (externalHandler != null) {
                externalHandler.onReq(baseReq);
            }
        }

        @Override
        public void onResp(BaseResp baseResp) {
            // Responses whose key has no entry are dropped: no listener was passed, the map was
            // cleared, or the response was already answered.
            IWXAPIEventHandler listener = listenerMap.get(baseResp.c);
            if (listener != null) {
                listener.onResp(baseResp);
                listenerMap.remove(baseResp.c);
            }
        }
    };

    /**
     * Keyed by transaction string; entries are added in sendShare and removed on response, on a
     * failed send or by clearListeners.
     */
    private ConcurrentHashMap<String, IWXAPIEventHandler> listenerMap;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static WeixinShareManager getInstance() {
        if (instance == null) {
            instance = new WeixinShareManager();
        }
        return instance;
    }

    public boolean shareToSession(WeixinShareBaseItem item, ShareType shareMode, ShareListener lisner) {
        return sendShare(item, lisner, shareMode, false);
    }

    public boolean shareToTimeline(WeixinShareBaseItem item, ShareType shareMode, ShareListener lisner) {
        return sendShare(item, lisner, shareMode, true);
    }

    /**
     * Any share still waiting is then never reported to its listener.
     */
    public void clearListeners() {
        listenerMap.clear();
    }

    /**
     * Returns false when the API is unavailable, when IMAGE mode has no bitmap, for any mode other
     * than WEB_URL or IMAGE, or when sendReq fails; item must be non-null.
     */
    private boolean sendShare(WeixinShareBaseItem item, ShareListener lisner, ShareType shareMode, boolean isTimeLine) {
        if (!isApiAvailable()) {
            return false;
        }

        //获取Bitmap，可通过本地资源、文件路径或直接传入的Bitmap获取
        Bitmap bitmap = null;
        BitmapParam param = item.getBitmapParam();
        if (param != null) {
            if (param.getSourceType() == SourceType.RESOURCE) {
                if (param.getResourceId() != -1) {
                    Resources res = BaiduMapApplication.getInstance().getResources();
                    bitmap = BitmapFactory.decodeResource(res, param.getResourceId());
                }
            } else if (param.getSourceType() == SourceType.PATH) {
                // Only sources starting with "file:/" are decoded, after those first six
                // characters are dropped; any other source leaves bitmap null.
                if (!TextUtils.isEmpty(param.getSource()) && param.getSource().startsWith("file:/")) {
                    bitmap = BitmapFactory.decodeFile(param.getSource().substring(6));
                }
            } else if (param.getSourceType() == SourceType.BITMAP) {
                bitmap = param.getBitmap();
            }
        }

        // 微信分享消息的标准对象
        WXMediaMessage msg = null;
        if (shareMode == ShareType.WEB_URL) {
            //初始化一个WXWebpageObject，填充分享内容   
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = item.getUrl();
            msg = new WXMediaMessage(webpage);
            msg.description = item.getDescription();
            msg.title = item.getTitle();
            if (bitmap != null) {
                // The thumbnail aims at 32768 bytes with sides up to 400; a missing bitmap just
                // means no thumbnail.
                msg.thumbData = ShareImageUtils.compressBitmap(bitmap, false, 32768, 400);
            }
        } else if (shareMode == ShareType.IMAGE) {
            if (bitmap == null) {
                return false;
            }
            msg = new WXMediaMessage();

            // The image object is built before compressBitmap, which recycles bitmap because
            // needRecycle is true, so a caller-supplied bitmap is unusable afterwards.
            WXImageObject imgObj = new WXImageObject(bitmap);
            msg.mediaObject = imgObj;

            //设置缩略图  
            msg.thumbData = ShareImageUtils.compressBitmap(bitmap, true, 32768, 1000);
        } else {
            return false;
        }

        //构造一个Req   
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        // Two shares started in the same millisecond get the same key, and the later listener
        // replaces the earlier one. The entry is removed again when sendReq returns false.
        String transaction = generateTransaction("text");
        if (lisner != null) {
            listenerMap.put(transaction, new WeixinCallbackAdapter(lisner));
        }

        req.a = transaction;
        req.b = msg;
        // req.c is 1 for timeline shares and 0 for session shares.
        if (isTimeLine == true) {
            req.c = 1;
        } else {
            req.c = 0;
        }

        //发送请求  
        boolean sent = api.sendReq(req);
        if (!sent) {
            listenerMap.remove(transaction);
        }
        return sent;
    }

    private WeixinShareManager() {
        listenerMap = new ConcurrentHashMap<String, IWXAPIEventHandler>();
        // registerApp runs only if the API reports itself available when the singleton is built.
        api = WXAPIFactory.createWXAPI(BaiduMapApplication.getInstance().getApplicationContext(), "YOUR_WEIXIN_APP_ID", false);
        if (isApiAvailable()) {
            api.registerApp("YOUR_WEIXIN_APP_ID");
        }

    }

    public boolean isApiAvailable() {
        // Both api.a() and api.b() must return true.
        return api.a() && api.b();
    }

    public void handleIntent(Intent intent) {
        // The only entry point that feeds responses into wxEventHandler and so into listenerMap.
        api.handleIntent(intent, wxEventHandler);
    }

    private String generateTransaction(String type) {
        // Appends the current millisecond count to type, so "text" gives "text" followed by
        // digits.
        return type == null ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    private static class WeixinCallbackAdapter implements IWXAPIEventHandler {
        private ShareListener listener;

        public WeixinCallbackAdapter(ShareListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReq(BaseReq baseReq) {
            // ignore this callback
        }

        @Override
        public void onResp(BaseResp baseResp) {
            // A value of 0 maps to onComplete, -2 to onCancel and any other value to onError with
            // code 3; the JSON arguments are always null.
            if (baseResp.a == 0) {
                listener.onComplete(null);
            } else if (baseResp.a == -2) {
                listener.onCancel();
            } else {
                listener.onError(3, null);
            }
        }

    }

}
