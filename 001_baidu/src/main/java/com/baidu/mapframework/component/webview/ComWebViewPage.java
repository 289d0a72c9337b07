/*
 * Shows a local HTML template in a ComWebView inside an inflated layout with header, footer and
 * loading indicator. onCreateView builds the views and the web view once and caches them.
 * onViewCreated registers the page as listener and, unless returning by back navigation, shows the
 * loading indicator and acts on the web view's state: it either launches the template's index.html
 * or resends the entrance parameter without a reload. Listener messages hide the loading view when
 * the page reports ready and open DefaultWebViewPage for change-page requests. onDestroy detaches
 * the cached views and unregisters the listener.
 */
package com.baidu.mapframework.component.webview;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.app.fpstack.ComBasePage;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxManager;

import java.io.File;

import org.json.JSONObject;

/**
 * 通用webView页面
 * 包括导航条和内容部分，内容部分采用ComWebView。
 * 默认以file://方式加载本地目录下的index.html文件
 */
public class ComWebViewPage extends ComBasePage implements ComWebViewListener {
    /**
     * bundle中，标记本地页面path。 Activity的bundle，通过put(KEY, value)传递。
     */
    public static final String BUNDLE_KEY_PATH = "path";
    /**
     * Bundle中，标记网络参数。Activity的Bundle，通过put(KEY, value)传递。
     */
    public static final String BUNDLE_KEY_PARAM = "param";
    private static final String FILE_SCHEME = "file://";
    protected View mContentView;
    protected RelativeLayout mComWebViewContainer;
    protected LinearLayout mHeaderContainer;
    protected LinearLayout mFooterContainer;
    protected LinearLayout mLoadingLayout;
    protected ProgressBar mLoadingPbar;
    protected TextView mLoadingText;
    private ComWebView comWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated once and returned again on later calls, so the same ComWebView and
        // its loaded page are reused.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.com_webview_page, container, false);
            mHeaderContainer = (LinearLayout) mContentView.findViewById(R.id.header_container);
            mComWebViewContainer = (RelativeLayout) mContentView.findViewById(R.id.com_webview_container);
            mFooterContainer = (LinearLayout) mContentView.findViewById(R.id.footer_container);
            mLoadingLayout = (LinearLayout) mContentView.findViewById(R.id.poi_detail_loading_layout);
            mLoadingPbar = (ProgressBar) mContentView.findViewById(R.id.poi_detail_loading_pbar);
            mLoadingText = (TextView) mContentView.findViewById(R.id.poi_detail_loading_textview);
            initNativeView(mContentView);
        }
        if (comWebView == null) {
            // The web view is built with the sandbox context, not the inflater's context.
            comWebView = new ComWebView(SandboxManager.getInstance().getContext());
            mComWebViewContainer.addView(comWebView);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            comWebView.setLayoutParams(lp);
        }
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page registers again on each view creation; the listener set keeps one entry for it.
        if (comWebView != null) {
            comWebView.registerListener(this);
        }
        // Returning by back navigation keeps the page already in the web view and shows no loading
        // indicator.
        if(!isNavigateBack()) {
            showLoading();
            // IDLE loads and becomes SDK_LOADING. PARAM_PENDING and ENTRANCE_SENT load and become
            // RESUMED. PARAM_SENT only resends the argument and becomes ENTRANCE_SENT. In any
            // other state the web view is left as is, with the loading view shown.
            switch (comWebView.getStatus()) {
                case ComWebView.STATE_IDLE:
                    loadIndexPage();
                    comWebView.setStatus(ComWebView.STATE_SDK_LOADING);
                    break;
                case ComWebView.STATE_PARAM_PENDING:
                    loadIndexPage();
                    comWebView.setStatus(ComWebView.STATE_RESUMED);
                    break;
                case ComWebView.STATE_PARAM_SENT: {
                    // 不加载html，只将入口参数通过消息通道再次发送到模版
                    String param = (String) getArguments().get(BUNDLE_KEY_PARAM);
                    // The state is set before sending. A null argument makes sendEntranceParam
                    // reuse the parameter stored by the last launch.
                    comWebView.setStatus(ComWebView.STATE_ENTRANCE_SENT);
                    comWebView.sendEntranceParam(param);
                    break;
                }
                case ComWebView.STATE_ENTRANCE_SENT: {
                    loadIndexPage();
                    comWebView.setStatus(ComWebView.STATE_RESUMED);
                    break;
                }
            }
        }
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    /**
     * 初始化Native View
     * @param view 填充Native View的View
     */
    protected void initNativeView(View view) {
    }

    private void loadIndexPage() {
        String param = (String) getArguments().get(BUNDLE_KEY_PARAM);
        String webPath = getWebTemplatePath();
        String url = FILE_SCHEME + webPath + File.separator + "index.html";
        comWebView.launch(getComId(), url, param, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the cached content view from its parent lets onCreateView return it again
        // later, since a view that still has a parent cannot be added elsewhere.
        if (mContentView != null) {
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        if (comWebView != null) {
            comWebView.unregisterListener(this);
        }
    }

    /**
     * 发送消息到Web层，由Web层解析并处理。
     * @param messageName 消息名称
     * @param messageBody 消息体
     */
    protected void sendMessageToComWebView(String messageName, JSONObject messageBody) {
        // A null messageBody reaches the page as an empty param object.
        comWebView.sendMessageToJSRuntime(messageName, messageBody);
    }

    @Override
    public void onComWebViewMessage(Message message) {
        switch (message.what) {
            case ComWebView.MSG_COMWEBVIEW_CHANGE_PAGE:{
                JSONObject param = (JSONObject) message.obj;
                //这里目前只支持打开内置网页
                String page = param.optString("page");
                JSONObject pageParam = param.optJSONObject("pageParam");
                String url = pageParam != null ? pageParam.optString("url") : null;
                if (page.equals(DefaultWebViewPage.TAG) && pageParam != null){
                    Bundle bundle = new Bundle();
                    // A pageParam without url passes "" as the path.
                    bundle.putString(DefaultWebViewPage.BUNDLE_KEY_PATH, url);
                    getTask().navigateTo(getComId(), DefaultWebViewPage.class.getName(), null, bundle);
                }
                break;
            }
            case ComWebView.MSG_COMWEBVIEW_WEB_PAGE_READY:
                dismissShowLoading();
                break;
        }
    }

    /**
     * Progress bar visible and text hidden; loadFailed shows the reverse inside the same layout.
     */
    protected void showLoading() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingPbar.setVisibility(View.VISIBLE);
        mLoadingText.setVisibility(View.GONE);
    }

    protected void dismissShowLoading() {
        if (mLoadingLayout.getVisibility() == View.VISIBLE) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    protected void loadFailed() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingPbar.setVisibility(View.GONE);
        mLoadingText.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }
}
