/*
 * Handles the wallet home screen's update messages on the looper it is given. Message 100 makes
 * the activity reload and redraw its service list. Message 101 carries a JSON string in obj, which
 * replaces the focus image config and redraws the carousel.
 */
package com.baidu.wallet;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pay.util.JsonUtil;
import com.baidu.wallet.cms.FocusImageConfig;

import org.json.JSONException;

@SuppressLint("HandlerLeak")
class MainEntryHandler extends Handler {

    final BaiduWalletMainEntry entry;

    public MainEntryHandler(BaiduWalletMainEntry act, Looper looper) {
        super(looper);
        entry = act;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 服务列表更新
            case 100:
                entry.reloadServices();
                break;
            // 焦点图更新
            case 101:
                String json = (String) msg.obj;
                // An empty or null payload, or one that fails to parse, leaves the previous
                // focusImageConfig in place.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        entry.focusImageConfig = JsonUtil.fromJson(json, FocusImageConfig.class);
                        entry.updateFocusImages();
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
