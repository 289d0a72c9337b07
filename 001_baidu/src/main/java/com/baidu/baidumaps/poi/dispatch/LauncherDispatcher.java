/*
 * Routes each content entry of a SearchLauncher result either to a handler message or to an
 * update-tip toast. For every non-null entry, a fresh ShortcutConfig decides whether its action is
 * allowed. A "jumpto" entry maps its cf tag through the config's typeNames to an entry name, and
 * each of five known names posts its own message code. A "browser" entry posts message 123
 * carrying its URL. Any other action, allowed or not, shows the update tip toast. Nothing is
 * returned; the handler's owner reacts to the posted messages.
 */
package com.baidu.baidumaps.poi.dispatch;

import android.os.Handler;
import android.os.Message;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.subway.ShortcutConfig;
import com.baidu.entity.pb.SearchLauncher;
import com.baidu.mapframework.widget.MToast;

import java.util.List;

public class LauncherDispatcher {
    public void dispatch( SearchLauncher result, Handler handler) {
        // A null result or handler ends the call silently, with no toast and no message.
        if (result == null || handler == null) {
            return;
        }

        List<SearchLauncher.Content> contents = result.getContentList();
        if (contents == null || contents.size() <= 0) {
            return;
        }
        SearchLauncher.Content tmpContent;
        // Entries are handled one by one and independently, so a result with two entries can post
        // two messages or show two toasts.
        for (int i = 0; i < contents.size(); i++) {
            tmpContent = contents.get(i);
            if (tmpContent == null) {
                continue;
            }
            String action = tmpContent.getAction();
            // A new ShortcutConfig is built per entry, and its isAllowedType check gates all
            // further handling of that entry.
            ShortcutConfig shortcutConfig = new ShortcutConfig();
            if (shortcutConfig.isAllowedType(action)) {
                if (action.equals("jumpto")) {
                    SearchLauncher.Content.ExtParam.Jumpto fEntry = tmpContent.getExtParam().getJumpto();
                    if (fEntry != null) {
                        String type = fEntry.getCfTag();
                        if (shortcutConfig.typeNames != null) {
                            // A cf tag absent from typeNames, or mapped to a name other than the
                            // five below, is dropped with neither a message nor a toast.
                            if (shortcutConfig.typeNames.containsKey(type)) {
                                String entryName = shortcutConfig.typeNames.get(type);
                                if (entryName != null) {
                                    if (entryName.equals("taxi")) {
                                        Message.obtain(handler, 112).sendToTarget();
                                    } else if (entryName.equals("movie")) {
                                        Message.obtain(handler, 120).sendToTarget();
                                    } else if (entryName.equals("subway")) {
                                        Message.obtain(handler, 121).sendToTarget();
                                    } else if (entryName.equals("recommend")) {
                                        Message.obtain(handler, 122).sendToTarget();
                                    } else if (entryName.equals("takeout")) {
                                        Message.obtain(handler, 124).sendToTarget();
                                    }
                                }
                            }
                        }

                    }
                } else if (action.equals("browser")) {
                    SearchLauncher.Content.ExtParam.Browser browser = tmpContent.getExtParam().getBrowser();
                    String url = null;
                    if (browser != null) {
                        url = browser.getUrl();
                    }
                    // The message is sent even when the browser block is absent; obj is then null,
                    // so the receiver has to accept a null URL.
                    Message.obtain(handler, 123, url).sendToTarget();
                } else {
                    MToast.show(BaiduMapApplication.getInstance(), BaiduMapApplication.getInstance().getString(R.string.update_tip));
                }
            } else {
                MToast.show(BaiduMapApplication.getInstance(), BaiduMapApplication.getInstance().getString(R.string.update_tip));
            }

        }
    }
}
