package com.baidu.wallet.cms;

import java.io.Serializable;

public class ConfigItem implements Serializable{
        
    private static final long serialVersionUID = -6632307541311023470L;
    
    /**
     * uid
     */
    public int id;
    /**
     * 描述
     */
    public String desc;
    /**
     * 名称
     */
    public String name;
    public String s_icon;
    public String l_icon;
    public int hot_type;
    /**
     * new or hot 的图标
     */
    public String hot_image;
    /**
     * new or hot 的描述
     */
    public String hot_msg;
    public int order;
    /**
     * action类型
     */
    public int jump_type;
    /**
     * action_data
     */
    public String action_data;
}
