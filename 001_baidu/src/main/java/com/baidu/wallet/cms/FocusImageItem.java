package com.baidu.wallet.cms;

import java.io.Serializable;

public class FocusImageItem implements Serializable{

    private static final long serialVersionUID = -9051405378444672538L;
    
    /**
     * id: uid
     */
    public int id;
    /**
     * name: 名称
     */
    public String name;
    /**
     * desc: 描述
     */
    public String desc;
    /**
     * image name : 图片名称
     */
    public String imageName;
    public String action_data;
    public int action_type;
    public int action_id;
    /**
     * order : sort flag
     */
    public int order;
}
