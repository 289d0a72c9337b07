package com.baidu.mapframework.component.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseEntity;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component.comcore.message.ResponseEntityType;
import com.baidu.platform.comapi.MapSdk;

import java.net.URLDecoder;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用WebView，负责加载WebSDK，并提供message接收和发送。
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class ComWebView extends WebView{

    private String tag = "ComWebView";
    /**
     * Page lifecycle state, read and written by ComWebViewPage through getStatus and setStatus. It
     * starts at STATUS_NONE, which has the same value 0 as STATE_IDLE, so a fresh view is treated
     * as idle.
     */
    private int status = STATUS_NONE;
    /**
     * Receivers of the public MSG_COMWEBVIEW_* codes. Because this is a HashSet, delivery order is
     * unspecified and equal listeners are held once.
     */
    private HashSet<ComWebViewListener> listeners = new HashSet<>();
    /**
     * Set as soon as the boot script is injected, not when the SDK finishes loading. It stops
     * later onPageFinished calls from injecting again until launch with needReloadWebSDK clears
     * it.
     */
    private boolean webSdkLoaded = false;
    /**
     * Shared by all instances. It stores the console-log verdict and its expiry so that the test
     * WebView is not rebuilt on every launch.
     */
    private static Preferences preferences = Preferences.build(MapSdk.getContext(),
            "Preferences_ComWebView");
    /**
     * Channel mode name passed to the page's BMapComBridge.getMessage. It is static, so the latest
     * verdict applies to every instance.
     */
    private static String jsBridgeMode = ComWebView.CONSOLE_LOG_MODE;
    private static String webSdkPath = null;
    /**
     * Entrance parameter JSON text. launch sets it, and sendEntranceParam keeps it when called
     * with null.
     */
    private String entranceParam;
    /**
     * Public codes handed to ComWebViewListener.onComWebViewMessage; the 200-range codes below are
     * handled only inside handler.
     */
    public static final int MSG_COMWEBVIEW_CHANGE_PAGE = 102;
    public static final int MSG_COMWEBVIEW_WIDGET = 103;
    public static final int MSG_COMWEBVIEW_WEB_PAGE_READY = 104;
    public static final String SCHEME_FILE = "file://";
    /**
     * Component id given to CommandRegistry and to each command, so commands are resolved per
     * component.
     */
    private String comId;
    /**
     * URL given to launch; its scheme and authority decide which pages may use the bridge.
     */
    private String url;
    private static final String CONSOLE_LOG_STATUS_KEY = "ConsoleLogStatus";
    private static final String CONSOLE_LOG_EXPIRE_KEY = "ConsoleLogExpire";
    /**
     * Values stored under CONSOLE_LOG_STATUS_KEY: not tested yet, console log works, or fall back
     * to bdscheme URL messages.
     */
    private static final int STATUS_NONE = 0;
    private static final int STATUS_CONSOLE_LOG = 1;
    private static final int STATUS_URL = 2;
    /**
     * States set by ComWebViewPage through setStatus; this class only stores the value.
     */
    static final int STATE_IDLE = 0; // 初始状态
    static final int STATE_SDK_LOADING = 1; // 开始加载webSDK
    static final int STATE_LOADED = 2;
    static final int STATE_RESUMED = 3;
    static final int STATE_PARAM_PENDING = 4;
    static final int STATE_PARAM_SENT = 5;
    static final int STATE_ENTRANCE_SENT = 6;
    /**
     * Codes posted to handler. The first four are package-visible, and the handler is passed to
     * each command's init; the console-log codes are posted only by checkConsoleLog.
     */
    static final int MSG_CALLBACK = 200;
    static final int MSG_CHANGE_PAGE_REQUEST = 201;
    static final int MSG_WIDGET_REQUEST = 202;
    static final int MSG_WEB_PAGE_READY_REQUEST = 203;
    private static final int MSG_CONSOLE_LOG_OK = 204;
    private static final int MSG_CONSOLE_LOG_FAILED = 205;
    private static final int MSG_CONSOLE_LOG_CACHED = 206;
    private static final int MSG_URL_CACHED = 207;
    /**
     * Joins several JSON messages into one queue string. It contains no regex metacharacters, so
     * String.split in handleMessageQueue treats it literally.
     */
    private static final String MESSAGE_SEPARATOR = "_MESSAGE_SEPERATOR_";
    /**
     * Navigations starting with this prefix carry bridge traffic and are intercepted in
     * shouldOverrideUrlLoading.
     */
    private static final String BDSCHEME_PREFIX = "bdscheme://";
    private static final String MESSAGE_SEMAPHORE = "_MESSAGE_SEMAPHORE_";
    private static final String MESSAGE_QUEUE = "_MESSAGE_QUEUE_";
    private static final String ENTRANCE_PARAM_KEY = "entranceParam";
    private static final String CONSOLE_LOG_MODE = "consoleLog";
    private static final String URL_MODE = "url";
    private static final long CONSOLE_LOG_EXPIRE_DAYS = 30;
    /**
     * 处理Message的Handler，接收来自HTML的数据.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the looper of the thread that created this view, because the Handler was built
        // without a Looper argument. Each case casts msg.obj to the type its sender stored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The callback text is passed into the page unchanged, so it must already be a
                // valid JavaScript expression.
                case MSG_CALLBACK: {
                    String callbackMessage = (String) msg.obj;
                    notifyJs(callbackMessage);
                    break;
                }
                // Re-posts the command's JSON under the public code, so listeners such as
                // ComWebViewPage only deal with MSG_COMWEBVIEW_* values.
                case MSG_CHANGE_PAGE_REQUEST: {
                    JSONObject param = (JSONObject) msg.obj;
                    Message changePageMsg = new Message();
                    changePageMsg.what = MSG_COMWEBVIEW_CHANGE_PAGE;
                    changePageMsg.obj = param;
                    dispatchMessage(changePageMsg);
                    break;
                }
                case MSG_WIDGET_REQUEST: {
                    Message widgetMsg = new Message();
                    widgetMsg.what = MSG_COMWEBVIEW_WIDGET;
                    widgetMsg.obj = (JSONObject)msg.obj;
                    dispatchMessage(widgetMsg);
                    break;
                }
                // Carries no payload; ComWebViewPage uses the signal to hide its loading view.
                case MSG_WEB_PAGE_READY_REQUEST: {
                    Message webPageReadyMsg = new Message();
                    webPageReadyMsg.what = MSG_COMWEBVIEW_WEB_PAGE_READY;
                    dispatchMessage(webPageReadyMsg);
                    break;
                }
                // The first probe result wins. This OK is ignored if the failure timeout already
                // stored STATUS_URL, and the later timeout is ignored once STATUS_CONSOLE_LOG is
                // stored. currentTime is when checkConsoleLog started, so the expiry is that
                // moment plus 30*24*60*60*1000 = 2,592,000,000 ms. This is computed in long
                // because the days constant is long.
                case MSG_CONSOLE_LOG_OK: {
                    int consoleLogStatus = preferences.getInt(CONSOLE_LOG_STATUS_KEY, STATUS_NONE);
                    if (consoleLogStatus != STATUS_URL) {
                        preferences.putInt(CONSOLE_LOG_STATUS_KEY, STATUS_CONSOLE_LOG);
                        preferences.putLong(CONSOLE_LOG_EXPIRE_KEY,
                                currentTime + CONSOLE_LOG_EXPIRE_DAYS * 24 * 60 * 60 * 1000);
                        jsBridgeMode = CONSOLE_LOG_MODE;
                        ComWebViewCallback callback = (ComWebViewCallback) msg.obj;
                        callback.onReady();
                    }
                    break;
                }
                // Every probe posts this message after 10 seconds, so it also arrives after a
                // successful probe. In that case the status check makes it a no-op.
                case MSG_CONSOLE_LOG_FAILED: {
                    int consoleLogStatus = preferences.getInt(CONSOLE_LOG_STATUS_KEY, STATUS_NONE);
                    if (consoleLogStatus != STATUS_CONSOLE_LOG) {
                        preferences.putInt(CONSOLE_LOG_STATUS_KEY, STATUS_URL);
                        preferences.putLong(CONSOLE_LOG_EXPIRE_KEY,
                                currentTime + CONSOLE_LOG_EXPIRE_DAYS * 24 * 60 * 60 * 1000);
                        jsBridgeMode = URL_MODE;
                        ComWebViewCallback callback = (ComWebViewCallback) msg.obj;
                        callback.onFallback();
                    }
                    break;
                }
                // A cached verdict reuses the stored mode without probing and without extending
                // the expiry.
                case MSG_CONSOLE_LOG_CACHED: {
                    jsBridgeMode = CONSOLE_LOG_MODE;
                    ComWebViewCallback callback = (ComWebViewCallback) msg.obj;
                    callback.onReady();
                    break;
                }
                case MSG_URL_CACHED: {
                    jsBridgeMode = URL_MODE;
                    ComWebViewCallback callback = (ComWebViewCallback) msg.obj;
                    callback.onFallback();
                    break;
                }
            }
        }
    };

    //如果无法console log，则使用bdscheme
    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Every console message from a page with the launched scheme and authority is parsed
            // as a message queue. Console output from other origins is skipped by the bridge but
            // still gets the default handling.
            if (isLaunchedPageOrigin(ComWebView.this.getUrl())) {
                String consoleMsg = consoleMessage.message();
                handleMessageQueue(consoleMsg);
            }
            return super.onConsoleMessage(consoleMessage);
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A semaphore URL makes native call the page's getMessage with the current mode. A
            // queue URL carries URL-encoded message text; for example,
            // _MESSAGE_QUEUE_%7B%22a%22%3A1%7D decodes to {"a":1}.
            if (url.startsWith(BDSCHEME_PREFIX)) {
                // A bdscheme URL from a foreign origin is swallowed: returning true stops the
                // navigation without handling it.
                if (!isLaunchedPageOrigin(view.getUrl())) {
                    return true;
                }
                // replace removes every occurrence of the prefix, not only the leading one.
                String body = url.replace(BDSCHEME_PREFIX, "");
                if (body.startsWith(MESSAGE_SEMAPHORE)) {
                    view.loadUrl("javascript:BMapComBridge.getMessage(\"" + jsBridgeMode +"\");");
                    return true;
                } else if (body.startsWith(MESSAGE_QUEUE)) {
                    String encodedQueue = body.replace(MESSAGE_QUEUE, "");
                    try {
                        String messageQueue = URLDecoder.decode(encodedQueue, "UTF-8");
                        handleMessageQueue(messageQueue);
                        return true;
                    } catch (Exception e) {
                        return true;
                    }
                }
            }
            // Other bdscheme bodies and all other URLs get the default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // onReceivedError中，index.html加载可能失败，如网络不通，404等。
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        // Runs after every page load, including later navigations; the webSdkLoaded flag in
        // loadWebSDK keeps the SDK from being injected twice.
        @Override
        public void onPageFinished(WebView view, String url) {
            // 首页加载完成，开始webSDK的加载
            requestWebSdkPath();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    };

    public ComWebView(Context context) {
        super(context);
        initSettings();
    }

    /**
     * 设置当前WebView状态
     */
    void setStatus(int status) {
        this.status = status;
    }

    /**
     * 获取当前WebView状态
     */
    int getStatus() {
        return status;
    }

    private boolean isLaunchedPageOrigin(String pageUrl) {
        if (url == null || pageUrl == null) {
            return false;
        }
        Uri launched = Uri.parse(url);
        Uri current = Uri.parse(pageUrl);
        return TextUtils.equals(launched.getScheme(), current.getScheme())
                && TextUtils.equals(launched.getAuthority(), current.getAuthority());
    }

    /**
     * jsonStr is spliced in as a JavaScript argument; for example, {"a":1} runs
     * BMapComBridge.notify({"a":1}).
     */
    private void notifyJs(String jsonStr) {
        loadUrl("javascript:BMapComBridge.notify(" + jsonStr + ");");
    }

    /**
     * Delivers synchronously on the handler's thread, in the HashSet's unspecified order.
     */
    private void dispatchMessage(Message msg) {
        for (ComWebViewListener listener : listeners) {
            listener.onComWebViewMessage(msg);
        }
    }

    /**
     * Receives the probe verdict: onReady for the console-log channel, onFallback for the bdscheme
     * URL channel.
     */
    private interface ComWebViewCallback{
        void onReady();
        void onFallback();
    }

    /**
     * Set at the start of checkConsoleLog and read later by the handler when it stores a new
     * expiry.
     */
    long currentTime;
    long consoleLogExpireTime;

    /**
     * 检查消息通道，选择console log或bdscheme方式进行数据互通
     */
    private void checkConsoleLog(final ComWebViewCallback callback) {
        // Probes when the stored expiry has passed or no verdict exists; with the default expiry
        // of 0, the first run always probes. Otherwise the cached verdict is posted at once.
        currentTime = System.currentTimeMillis();
        consoleLogExpireTime = preferences.getLong(CONSOLE_LOG_EXPIRE_KEY, 0);
        int consoleLogStatus = preferences.getInt(CONSOLE_LOG_STATUS_KEY, STATUS_NONE);
        if (currentTime > consoleLogExpireTime || consoleLogStatus == STATUS_NONE) {
            // 过期或未测试过，需要重新测试console_log,避免经常初始化测试webView
            preferences.removeKey(CONSOLE_LOG_STATUS_KEY);
            // The status key was cleared just before this, so whichever of OK or FAILED arrives
            // first can store its verdict; each handler case skips only when the other verdict is
            // already stored.
            WebView testWebView = new WebView(MapSdk.getContext());
            testWebView.getSettings().setJavaScriptEnabled(true);
            // 有的机型，可以用WebChromeClient的onConsoleMessage监测到js的console.log
            // 有的机型不行，则需要用webView加载数据
            WebChromeClient testWebChromeClient = new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // Any console message from the test view counts as success.
                    Message msg = new Message();
                    msg.what = MSG_CONSOLE_LOG_OK;
                    msg.obj = callback;
                    handler.sendMessage(msg);
                    return super.onConsoleMessage(consoleMessage);
                }
            };
            testWebView.setWebChromeClient(testWebChromeClient);
            testWebView.loadUrl("javascript:console.log('testConsoleLog')");
            Message msg = new Message();
            msg.what = MSG_CONSOLE_LOG_FAILED;
            msg.obj = callback;
            // The failure message is always queued; 10000 ms is how long the console message has
            // to arrive before the URL mode is chosen.
            handler.sendMessageDelayed(msg, 10000);
        } else {
            if (consoleLogStatus == STATUS_CONSOLE_LOG) {
                Message msg = new Message();
                msg.what = MSG_CONSOLE_LOG_CACHED;
                msg.obj = callback;
                handler.sendMessage(msg);
            } else if (consoleLogStatus == STATUS_URL) {
                Message msg = new Message();
                msg.what = MSG_URL_CACHED;
                msg.obj = callback;
                handler.sendMessage(msg);
            }
        }
    }

    private void initSettings() {
        getSettings().setAllowFileAccess(true); // 设置可以访问文件
        getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
        getSettings().setDomStorageEnabled(true);
        setWebChromeClient(chromeClient);
        setWebViewClient(webViewClient);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }

    private void requestWebSdkPath() {
        if (webSdkPath != null) {
            loadWebSDK();
        } else {
            ComRequest request = new DefaultComRequestFactory().newComRequest("websdk", "QUERY");
            // 设置参数
            ComBaseParams parameters = new ComBaseParams();
            parameters.setParameter("qt", "WebSDKPath");
            request.setParams(parameters);

            // 构造响应Handler
            ComResponseHandler<?> responseHandler = new ComResponseHandler<Object>() {
                @Override
                public Object handleResponse(ComResponse response) {
                    ComResponseEntity responseEntity = response.getResponseEntity();
                    ResponseEntityType entityType = responseEntity.getEntityType();
                    if (entityType == ResponseEntityType.JSON_STRING) {
                        String contentJson = (String) responseEntity.getEntityContentObject();
                        try {
                            JSONObject content = new JSONObject(contentJson);
                            // Stored in the static field, so later instances load the SDK without
                            // a query.
                            webSdkPath= SCHEME_FILE + content.getString("result");
                            loadWebSDK();
                        } catch (JSONException e) {
                        }
                    }
                    return null;
                }
            };

            // 发送请求
            try {
                ComponentManager.getComponentManager().request(request, responseHandler);
            } catch (ComException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * webView启动入口。 首先探测console.log可用性，再从本地加载首页index.html，页面加载完成后加载webSDK。
     * 如果needReloadWebSDK为true,则会重新加载webSDK。
     */
    public void launch(String comId, String url, String param, boolean needReloadWebSDK) {
        // Stored before probing because the onReady callback reads this.url only when the verdict
        // arrives.
        this.comId = comId;
        this.entranceParam = param;
        this.url = url;
        // Clearing the flag lets the next onPageFinished inject the boot script into the freshly
        // loaded page.
        if (needReloadWebSDK) {
            // webSDK会重新加载，需要重置webSdkLoaded
            webSdkLoaded = false;
        }
        ComWebViewCallback callback = new ComWebViewCallback() {
            @Override
            public void onReady() {
                // Loading the URL leads to onPageFinished, which continues with the web SDK.
                loadUrl(ComWebView.this.url);
            }

            @Override
            public void onFallback() {

            }
        };
        checkConsoleLog(callback);
    }

    /**
     * webView启动入口。 首先探测console.log可用性，再从本地加载首页index.html，页面加载完成后加载webSDK。
     */
    public void launch(String comId, String url, boolean needReloadWebSDK) {
        this.launch(comId, url, null, needReloadWebSDK);
    }

    /**
     * 注册监听器
     */
    public void registerListener(ComWebViewListener listener) {
        listeners.add(listener);
    }

    /**
     * 注销监听器
     */
    public void unregisterListener(ComWebViewListener listener) {
        listeners.remove(listener);
    }

    /*
    _MESSAGE_SEPERATOR_分割的message，多条数据可以合并。 例如，
    3条数据：
    data1,
    data2,
    data3,
    合并后：
    data1_MESSAGE_SEPERATOR_data2_MESSAGE_SEPERATOR_data3
     */
    private void handleMessageQueue(String messageQueue) {
        // Null or empty input is ignored. For example, A_MESSAGE_SEPERATOR_B runs A and then B;
        // empty pieces from adjacent separators are skipped by the emptiness check in
        // handleJsMessage.
        if (!TextUtils.isEmpty(messageQueue)) {
            // 一次可以传多个参数
            if (messageQueue.contains(MESSAGE_SEPARATOR)) {
                String[] jsMsgs = messageQueue.split(MESSAGE_SEPARATOR);
                for (int i = 0; i < jsMsgs.length; i++) {
                    String jsMsg = jsMsgs[i];
                    handleJsMessage(jsMsg);
                }
            } else {
                String jsMsg = messageQueue;
                handleJsMessage(jsMsg);
            }
        }
    }

    private void handleJsMessage(String jsMsg) {
        // Only non-empty valid JSON is run. The invokeEvent extracted from it selects the command
        // for this comId, and a null result from the registry drops the message.
        if (!TextUtils.isEmpty(jsMsg) && JsonUtil2.isValidJson(jsMsg)) {
            WebViewCommand command = CommandRegistry.createCommand(comId,
                    WebViewCommand.extractInvokeEvent(jsMsg));
            if (command != null) {
                // The command receives this view, its raw JSON and the shared handler, so its
                // replies reach handleMessage.
                command.init(comId, this, jsMsg, handler);
                command.execute();
            }
        }
    }

    /**
     * 注入脚本，异步加载webSdk及main.js。
     */
    public void loadWebSDK() {
        if (!webSdkLoaded) {
            String sdkBootCode = "var sdkElement=document.createElement('script');" +
                    "sdkElement.src='" + webSdkPath + "/sdk.js';" +
                    "sdkElement.onload=function(){" +
                        "BMapCom.config('webSDKPath', '"+ webSdkPath + "' + '/');" +
                        "var mainElement=document.createElement('script');" +
                        "mainElement.src='main.js';" +
                        "mainElement.onload=function(){BMapCom.Kernel.notify('webSdkReady');};" +
                        "document.head.appendChild(mainElement);" +
                    "};" +
                    "document.head.appendChild(sdkElement);";
            loadUrl("javascript:" + sdkBootCode);
            webSdkLoaded = true;
        }
    }

    /**
     * 发送参数给JS Runtime。
     */
    public void sendEntranceParam(String entranceParam) {
        // Null keeps the previously stored parameter; with none stored the page gets an empty
        // param object. Text that is not a JSON object is dropped silently.
        if (entranceParam != null) {
            this.entranceParam = entranceParam;
        }
        try {
            JSONObject jsonParam = this.entranceParam == null ? null
                    : new JSONObject(this.entranceParam);
            sendMessageToJSRuntime(ENTRANCE_PARAM_KEY, jsonParam);
        } catch (JSONException e ) {

        }
    }


    /**
     * Wraps the event as {"invokeEvent":e,"param":p}. For example, ("entranceParam", null) runs
     * BMapComBridge.notify({"invokeEvent":"entranceParam","param":{}}). Because it ends in
     * loadUrl, it belongs on the WebView's thread.
     */
    public void sendMessageToJSRuntime(String invokeEvent, JSONObject param) {
        JSONObject job = new JSONObject();
        if (param == null) {
            param = new JSONObject();
        }
        try {
            job.put("invokeEvent", invokeEvent);
            job.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = job.toString();
        notifyJs(jsonString);
    }
}
