/*
 * Fallback command that ends on the main map page in normal mode on both paths. It first shows a
 * please-update toast when the URL names a command other than the root or nothing.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.text.TextUtils;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.b.PageNavigateAction;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.mapframework.widget.MToast;

public class DefaultApiCommand extends ApiCommand {

    private String url;

    public DefaultApiCommand(String aUrl) {
        this.url = aUrl;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void execute(OpenApiController aController) {
        // A command name of "/" or "" skips the toast, while a name such as "/foo" shows it before
        // the same navigation.
        if (!isRootOrEmpty()) {
            // 显示"请更新版本"
            MToast.show(aController.getActivity(), R.string.please_update_version);
        }
        PageNavigateAction pageRedirector = new PageNavigateAction(aController, EntryUtils.LaunchMode.NORMAL_MODE);
        pageRedirector.navigateTo(MapFramePage.class);
    }

    /**
     * True when the parsed command name is exactly "/" or empty; TextUtils also treats null as
     * empty.
     */
    private boolean isRootOrEmpty() {
        String name = OpenApiUtils.parseCommandName(url);
        return "/".equals(name) || TextUtils.isEmpty(name);
    }
}
