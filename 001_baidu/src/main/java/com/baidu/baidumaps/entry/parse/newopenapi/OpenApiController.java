/*
 * Callbacks through which parsers and API commands navigate, choose a launch mode, open a fallback
 * page, report handling and reach the host Activity.
 */
package com.baidu.baidumaps.entry.parse.newopenapi;

import android.app.Activity;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.b.BaseAction;
import com.baidu.baidumaps.entry.parse.BaseParser2;

public interface OpenApiController {

  void setPage(BaseParser2 parser);

  void setLaunchMode(EntryUtils.LaunchMode launchMode);

  void onRedirect(BaseAction action);

  void openFallback(String url);

  boolean isHandled();

  Activity getActivity();

}
