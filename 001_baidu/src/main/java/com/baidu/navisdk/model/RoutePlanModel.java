package com.baidu.navisdk.model;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;

/**
 * The route plan in use: the nodes of the last route asked for, start first.
 */
public class RoutePlanModel {

    public static ArrayList<RoutePlanNode> sNavNodeList = null;
}
