package com.baidu.baidumaps.poi.search;

import com.baidu.baidumaps.poi.model.IndustryConfigInfo;
import com.baidu.baidumaps.poi.model.IndustryConfigLoader;
import com.baidu.mapframework.common.cloud.CloudConfigManager;
import com.baidu.platform.comapi.cloudcontrol.CloudCommandListener;

import org.json.JSONObject;

/**
 * The cloud config entry "ugc_industry" ({"ver", "url", "md5"}) of the comment industry config.
 * A new entry is stored and the loader fetches that version when it is not at hand.
 */
public class UgcIndustryConfig implements CloudCommandListener {

    private static final String COMMAND = "ugc_industry";

    private static final UgcIndustryConfig INSTANCE = new UgcIndustryConfig();

    public static UgcIndustryConfig getInstance() {
        return INSTANCE;
    }

    public void register() {
        CloudConfigManager.getInstance().registerListener(COMMAND, this);
    }

    @Override
    public void onCommand(String cmd, JSONObject data) {
        if (COMMAND.equals(cmd) && data != null) {
            CloudConfigManager.getInstance().putConfig(COMMAND, data);
            IndustryConfigInfo info = load();
            if (info != null) {
                IndustryConfigLoader.refresh(info);
            }
        }
    }

    /**
     * The stored entry, or null when there is none.
     */
    public IndustryConfigInfo load() {
        try {
            JSONObject data = CloudConfigManager.getInstance().getConfig(COMMAND);
            if (data == null) {
                return null;
            }
            IndustryConfigInfo info = new IndustryConfigInfo();
            info.version = data.optInt("ver");
            info.url = data.optString("url");
            info.checksum = data.optString("md5");
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
