/*
 * Callback pair for an upload reply: onSuccess receives the parsed ThemeMapKey, and onFailure
 * receives the key or null when none could be parsed.
 */
package com.baidu.baidumaps.ugc.usercenter.remote;

import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapKey;

public interface ComponentListener {
    
    /**
     * 成功回调
     */
    void onSuccess(ThemeMapKey key);
    
    /**
     * 失败回调
     */
    void onFailure(ThemeMapKey key);

}
