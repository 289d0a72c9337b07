/*
 * Shape of a service-config reply. CmsManager saves it only when number is non-negative, content
 * is non-null and version is non-empty and newer.
 */
package com.baidu.wallet.cms;

import com.baidu.android.pay.model.BaseResponse;

import java.io.Serializable;

public class WalletConfigInfo extends BaseResponse implements Serializable{
        
    private static final long serialVersionUID = 4987946093942995058L;
    
    /**
     * style
     */
    public int style;
    /**
     * number:客户端用于判断是否保存新配置
     */
    public int number;
    /**
     * 配置版本号
     */
    public String version;
    
    public ConfigItem[] content;

}
