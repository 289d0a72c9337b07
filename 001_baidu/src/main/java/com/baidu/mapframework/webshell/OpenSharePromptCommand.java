/*
 * Handles the openSharePrompt prompt: attach keeps the router's page, and share passes the json
 * query value with that page's web view and activity to ShareUtils.showShare. share needs attach
 * to have run and release not yet, because release clears the page.
 */
package com.baidu.mapframework.webshell;

import android.content.Context;

import com.baidu.baidumaps.promote.operate.ShareUtils;

import java.util.HashMap;

public class OpenSharePromptCommand implements PromptController {

    private WebShellPage page;


    @Override
    public boolean attach(final WebShellUrlRouter con) {
        page=con.page;
        return true;
    }

    @Override
    public void share(HashMap<String, String> params) {

       // If the query had no json value, null is passed on.
       String shareJson= params.get("json");

       ShareUtils.showShare(shareJson,page.webView,page.getActivity());

    }

    public Context getContext(){
        return page.getActivity();
    }

    @Override
    public void release() {
        page = null;
    }

}
