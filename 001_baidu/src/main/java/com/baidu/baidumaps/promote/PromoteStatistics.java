/*
 * Maps each promotion page id, used as the array index, to its statistics event name.
 */
package com.baidu.baidumaps.promote;

public class PromoteStatistics {

    /** 推广位信息来源 */
    public static final String[] sources = {
            "", "", "MyLocDetailPG.promote", 
                    "ToolBoxPG.promote", "BaseMapPG.promoteConfirm", ""
    };

}
