/*
 * Keeps the cached industry configuration up to the version an IndustryConfigInfo asks for, and
 * serves its data. resolveConfig prefers the cached file, falls back to the bundled asset, and
 * returns null when neither reaches the required version; refresh uses this check to decide
 * whether to download. The static pendingVersion is the only shared state: 0 means no download is
 * tracked, and any other value is the version being fetched.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.baidumaps.poi.search.UgcIndustryConfig;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.platform.comapi.MapSdk;

import org.json.JSONObject;

public class IndustryConfigLoader {
    private static volatile int pendingVersion = 0;

    public static void refresh(final IndustryConfigInfo config) {
        //如果现在没有在执行需要执行拉取，如果pendingVersion小于config.version表示真在有更新
        if (pendingVersion == 0 || pendingVersion < config.version) {
            pendingVersion = config.version; // 这两种状况下，更新pendingVersion
            new Thread() { //新建线程
                @Override
                public void run() {
                    try {
                        Thread.currentThread();
                        // After the 3 second delay a newer refresh may have replaced
                        // pendingVersion; in that case this thread stops without downloading.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                    }
                    //如果一旦更新了config.version并且没有获取到配置文件
                    if (pendingVersion == config.version &&
                            IndustryConfigLoader.resolveConfig(config) == null) {
                        if (pendingVersion == config.version) {
                            //下载新的
                            AsyncHttpClient mAsyncClient = new AsyncHttpClient();
                            // The current time is appended as a timestamp query parameter, so each
                            // request URL differs.
                            mAsyncClient.get(config.url + "?" + "timestamp" + "="
                                            + System.currentTimeMillis(),
                                    new ConfigResponseHandler(config));
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * 获取配置数据
     */
    public static JSONObject getJsonData() {
        IndustryConfig config = getLocalConfig();
        return config == null ? null : config.data;
    }

    public static IndustryConfig getLocalConfig() {
        IndustryConfigInfo info = UgcIndustryConfig.getInstance().load();
        return info == null ? null : resolveConfig(info);
    }

    /**
     * Example: with info.version 4, a cached file at version 3 and an asset at 4 return the asset
     * config; an asset at 3 returns null.
     */
    public static IndustryConfig resolveConfig(IndustryConfigInfo info) {
        if (info == null) {
            return null;
        }
        // 从本地文件找
        IndustryConfig config = IndustryConfig.parse(CommentIndustryStorage.loadLocal());
        //如果config.verion小于info.verison，表示本地文件更新的是旧版本的文件
        //那么就从asset中找
        if (config == null || config.version < info.version) {
            //从assets中找
            config = IndustryConfig.parse(CommentIndustryStorage
                    .loadFromAssets(MapSdk.getContext()));
            if (config == null || config.version < info.version) {
                return null;
            }
        }
        return config;
    }

    private static class ConfigResponseHandler extends AsyncHttpResponseHandler {
        private IndustryConfigInfo config;

        public ConfigResponseHandler(IndustryConfigInfo config) {
            this.config = config;
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            if (IndustryConfigLoader.pendingVersion == config.version) {
                IndustryConfig newConfig = IndustryConfig.parse(content);
                // Content is saved only when it parses, carries exactly the expected version and
                // its MD5 matches the expected checksum ignoring letter case. pendingVersion is
                // cleared either way, so a later refresh can retry.
                if (newConfig != null && newConfig.version == config.version &&
                        newConfig.checksum.equalsIgnoreCase(config.checksum)) {
                    CommentIndustryStorage.saveContent(content);
                }
                if (IndustryConfigLoader.pendingVersion == config.version) {
                    IndustryConfigLoader.pendingVersion = 0;
                }
            }
        }

        @Override
        protected void handleFailureMessage(Throwable error, String content) {
            super.handleFailureMessage(error, content);
            if (IndustryConfigLoader.pendingVersion == config.version) {
                IndustryConfigLoader.pendingVersion = 0;
            }
        }
    }
}
