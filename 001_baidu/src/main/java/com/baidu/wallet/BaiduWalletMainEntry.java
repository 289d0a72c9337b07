/*
 * Shows the wallet home screen: a carousel of focus images with dot indicators, and a list or grid
 * of service entries. Both are built from configuration text that CmsManager keeps locally and
 * refreshes from a server. onCreate builds the views and renders each cached config at once, then
 * requests newer versions and hands CmsManager a handler on the main looper. That handler's
 * message 100 reloads the service list from cache, and message 101 installs a new focus config. A
 * service click goes through handleConfigItemClick to a native wallet page or an external URL, and
 * onStop drops any pending 100 and 101 messages.
 */
package com.baidu.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.JsonUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.wallet.api.WalletNavigator;
import com.baidu.wallet.cms.CmsManager;
import com.baidu.wallet.cms.ConfigItem;
import com.baidu.wallet.cms.FocusImageConfig;
import com.baidu.wallet.cms.WalletConfigInfo;
import com.baidu.wallet.ui.view.BDWalletServiceSquaredView;
import com.baidu.wallet.ui.view.BaiduWalletServiceListView;
import com.baidu.wallet.utils.PreferencesManager;
import com.baidu.wallet.widget.BdActionBar;
import com.baidu.wallet.widget.FocusImageViewGroup;
import com.baidu.wallet.widget.OnFocusPosChangeListener;

import org.json.JSONException;

public class BaiduWalletMainEntry extends Activity implements OnFocusPosChangeListener {

    private Context context;
    private FocusImageViewGroup focusImageGroup;
    private LinearLayout indicatorLayout;
    private WalletNavigator payApi;
    private LinearLayout serviceLayout;
    private View focusLayout;
    private CmsManager cmsManager;
    private WalletConfigInfo walletConfig;
    /**
     * handler and focusImageConfig are package-private so that MainEntryHandler and
     * ServiceItemClickListener, in the same package, can reach them.
     */
    Handler handler;
    FocusImageConfig focusImageConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 加载layout
        LayoutInflater inflater = LayoutInflater.from(this);
        // Layouts and ids are looked up by name through ResourceUtil rather than R constants, so
        // renaming a resource means changing these strings as well.
        setContentView(inflater.inflate(ResourceUtil.getLayout(this, "bd_wallet_main_entry"), null));
        // 设置为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        // The handler is bound to the main looper so that message handling, which touches views,
        // runs on the UI thread.
        handler = new MainEntryHandler(this, Looper.getMainLooper());
        cmsManager = new CmsManager(context);
        payApi = WalletNavigator.getInstance();

        // Order matters here. Views must exist before the loaders touch them, and
        // loadServiceConfig fills walletConfig before showServiceList reads it.
        // loadFocusImageConfig may call updateFocusImages, which needs focusImageGroup and
        // indicatorLayout.
        initViews();
        loadServiceConfig(true);
        loadFocusImageConfig();
        initActionBar();
        showServiceList();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        View contentView = findViewById(ResourceUtil.getId(context, "bd_wallet_main_entry_layout"));
        serviceLayout = (LinearLayout) contentView.findViewById(ResourceUtil.getId(context,
                "bd_wallet_service_layout"));
        focusImageGroup = (FocusImageViewGroup) contentView.findViewById(ResourceUtil.getId(context,
                "bd_wallet_focuse_layout"));
        indicatorLayout = (LinearLayout) contentView.findViewById(ResourceUtil.getId(context,
                "bd_wallet_indicator_layout"));

        focusLayout = findViewById(ResourceUtil.getId(context, "bd_wallet_focus_layout"));
    }

    private void showServiceList() {
        // With no parsed config nothing is drawn, and the layout keeps its current children.
        if (walletConfig != null) {
            // Style 2 selects the squared grid; any other value falls back to the list view. Each
            // branch clears the old children first, so a reload replaces the view instead of
            // adding a second one.
            if (walletConfig.style == 2) {
                serviceLayout.removeAllViews();
                BDWalletServiceSquaredView serviceView = new BDWalletServiceSquaredView(context);
                serviceView.setServiceConfig(walletConfig);
                serviceView.setOnItemClickListener(new ServiceItemClickListener(this));
                serviceLayout.addView(serviceView);
            } else {
                serviceLayout.removeAllViews();
                BaiduWalletServiceListView serviceView = new BaiduWalletServiceListView(context);
                serviceView.setServiceConfig(walletConfig);
                serviceView.setOnItemClickListener(new ServiceItemClickListener(this));
                serviceLayout.addView(serviceView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call under the same page name.
        PayStatisticsUtil.onResume(context, "BaiduWalletMainEntry");

        LogUtil.d("lbs", "BaiduWalletMainEntry");
    }

    /**
     * 读取本地缓存的服务配置内容
     */
    private void loadServiceConfig(boolean hasCache) {
        // onCreate passes hasCache true: the first load then also rewrites the preference cache
        // and requests a server update. reloadServices passes false, so a reload only parses the
        // local copy again and triggers no further server request.
        String response = cmsManager.getServiceConfig();
        if (response != null) {
            String json = null;
            try {
                // Keeps the text from the first '{' through the last '}', dropping any wrapper
                // around the JSON; for example "cb({\"v\":1});" becomes "{\"v\":1}". If a brace is
                // missing, substring either throws or yields an empty string. In both cases
                // parsing is skipped and walletConfig keeps its previous value.
                json = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
            } catch (IndexOutOfBoundsException e1) {
                e1.printStackTrace();
            }
            if (!TextUtils.isEmpty(json)) {
                try {
                    walletConfig = JsonUtil.fromJson(json, WalletConfigInfo.class);
                    if (walletConfig != null && hasCache) {
                        // 缓存service config
                        SharedPreferences serviceNames = PreferencesManager.getServiceListPrefs(context);
                        // The preferences are cleared before the loop so that ids absent from the
                        // new config do not linger. Each id string maps to its service name, and
                        // each put commits separately.
                        serviceNames.edit().clear().commit();
                        for (ConfigItem c : walletConfig.content) {
                            serviceNames.edit().putString(String.valueOf(c.id), c.name).commit();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (hasCache) {
            // 更新服务配置: with no readable cache the version is null and the server's list is taken
            cmsManager.getServiceConfigFromServer(walletConfig != null ? walletConfig.version : null, handler);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(context, "BaiduWalletMainEntry");
        LogUtil.d("lbs", "BaiduWalletMainEntry");
    }

    private void initActionBar() {
        // actionbar 设置
        BdActionBar bdActionBar = (BdActionBar) findViewById(ResourceUtil.getId(context, "bdactionbar"));
        if (bdActionBar != null) {
            bdActionBar.setBackgroundResource(ResourceUtil.getDrawableId(context, "bd_wallet_tab_bar_bg"));
            bdActionBar.setTitle(ResourceUtil.getString(context, "bd_wallet_my_wallet"));
            bdActionBar.setTitleAlignment(1);
            bdActionBar.setTitleColor(ResourceUtil.getColor(context, "bd_wallet_black2"));
            // The action bar's left zone works as back through ActionBarBackListener.
            bdActionBar.setLeftZoneOnClickListener(new ActionBarBackListener(this));
        }
    }

    /**
     * 初始化焦点图
     */
    final void updateFocusImages() {

        // Nothing happens until every view and the parsed content array exist. A config with null
        // content leaves the current state as it is.
        if (focusImageGroup != null && indicatorLayout != null && focusImageConfig != null
                && focusImageConfig.content != null) {

            if (focusImageConfig.content.length > 0) {
                focusImageGroup.setVisibility(View.VISIBLE);
                if (focusLayout != null) {
                    focusLayout.setVisibility(View.VISIBLE);
                }
            }

            int indicRes = ResourceUtil.getDrawableId(context, "bd_wallet_indic_normal");

            // Old dots are cleared on each call, so a refreshed config from message 101 does not
            // add a second row.
            indicatorLayout.removeAllViews();

            // An empty array hides the carousel and the indicator row and returns before
            // setFocusConfigInfo. focusLayout's visibility is left as it was.
            if (focusImageConfig.content.length == 0) {
                focusImageGroup.setVisibility(View.GONE);
                indicatorLayout.setVisibility(View.GONE);
                return;
            }
            // 显示焦点图
            focusImageGroup.setFocusConfigInfo(focusImageConfig);

            // 添加焦点图下方的指示器
            for (int i = 0; i < focusImageConfig.content.length; i++) {
                ImageView indic = new ImageView(context);
                indic.setImageResource(indicRes);
                indic.setScaleType(ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 0, 5, 0);
                indic.setLayoutParams(lp);
                indicatorLayout.addView(indic);
            }
            // With exactly one image its dot is still added but the row stays hidden; with two or
            // more images the row is shown.
            if (focusImageConfig.content.length <= 1) {
                indicatorLayout.setVisibility(LinearLayout.GONE);
            } else {
                indicatorLayout.setVisibility(View.VISIBLE);
            }
            // Hands this activity to the group as its OnFocusPosChangeListener, whose setCurrPos
            // is implemented below.
            focusImageGroup.setCurrFocusImagePos(this);
        }
    }

    final void reloadServices() {
        // 读取缓存的服务列表
        loadServiceConfig(false);
        showServiceList();
        if (serviceLayout != null) {
            serviceLayout.invalidate();
        }
    }

    /**
     * 读取本地缓存的焦点图配置文件
     */
    private void loadFocusImageConfig() {
        String response = cmsManager.getFocusImageConfig();
        try {
            // If parsing throws, the exception is only printed and focusImageConfig keeps its
            // prior value, which is null on the first load, so updateFocusImages is skipped.
            focusImageConfig = JsonUtil.fromJson(response, FocusImageConfig.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (focusImageConfig != null) {
            updateFocusImages();
        }
        // The server request is made whether or not a cache existed. MainEntryHandler's message
        // 101 path is what parses and shows a new focus config.
        cmsManager.getFocusImageConfigFromServer(handler);
    }

    void handleConfigItemClick(ConfigItem item) {
        if (item != null) {
            // jump_type 0 opens a native wallet page chosen by item.id, from 1 to 5, and logs a
            // matching statistics event; any other id does nothing. jump_type 1 treats action_data
            // as a URL, and any other jump_type is ignored.
            if (item.jump_type == 0) {
                if (item.id == 1) {
                    payApi.openBankCards(context);
                    PayStatisticsUtil.onEvent(context, "mainMyBankCard");
                } else if (item.id == 2) {
                    payApi.openTransRecords(context);
                    PayStatisticsUtil.onEvent(context, "mainTransRecord");
                } else if (item.id == 3) {
                    payApi.openSecurityCenter(context);
                    PayStatisticsUtil.onEvent(context, "mainSecurity");
                } else if (item.id == 4) {
                    payApi.openTransfer(context);
                    PayStatisticsUtil.onEvent(context, "mainMoneyTransfer");
                } else if (item.id == 5) {
                    payApi.openCharge(context);
                    PayStatisticsUtil.onEvent(context, "mainCharge");
                }
            } else if (item.jump_type == 1) {
                openUrl(item.action_data);
            }
        }
    }

    private void openUrl(String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The system picks the handling app from the URI, for example a browser for an http
            // link. With a null url no intent is sent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    @Override
    public void setCurrPos(int pos, int size) {
        // Forwards the carousel's position to the indicator dots.
        updateIndicator(pos, size);
    }

    /**
     * Dot pos gets the selected image and every other dot the normal one. Nothing changes while the
     * row has no children.
     */
    private void updateIndicator(int pos, int size) {
        if (indicatorLayout != null) {
            for (int k = 0; k < size; k++) {
                if (indicatorLayout.getChildCount() > 0) {
                    ImageView indic = (ImageView) indicatorLayout.getChildAt(k);
                    // For example, with pos 1 and size 3, dots 0 and 2 get bd_wallet_indic_normal
                    // and dot 1 gets bd_wallet_indic_selected.
                    indic.setImageResource((k == pos) ? ResourceUtil.getDrawableId(context, "bd_wallet_indic_selected")
                            : ResourceUtil.getDrawableId(context, "bd_wallet_indic_normal"));
                }
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            // 服务列表更新、焦点图更新
            handler.removeMessages(100);
            handler.removeMessages(101);
        }
    }
}
