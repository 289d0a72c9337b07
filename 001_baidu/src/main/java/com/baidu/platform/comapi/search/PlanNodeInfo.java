package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * 此类用于描述公交驾车的节点信息
 * 
 */
public class PlanNodeInfo {

    /**
     * 节点类型（分UID、地理坐标和关键字三种类型）
     * 
     */
    public static class PlanNodeType {
        /*
         * 使用UID表达节点
         */
        public static final int NodeTypeUid = 0;
        /*
         * 使用地理坐标表达节点
         */
        public static final int NodeTypeLocation = 1;
        /*
         * 使用地址关键字表达节点
         */
        public static final int NodeTypeKeyword = 2;
    }

    /**
     * 节点所在城市
     */
    public String cityID;
    /**
     * 节点类型
     */
    public int type = PlanNodeType.NodeTypeKeyword;
    /**
     * 节点坐标
     */
    public Point pt = null;
    /**
     * 节点关键字
     */
    public String keyword = null;
    /**
     * 节点uid
     */
    public String uid = null;
}
