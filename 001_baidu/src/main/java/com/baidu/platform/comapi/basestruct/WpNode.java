package com.baidu.platform.comapi.basestruct;

import java.io.Serializable;

/**
 * 途经点（算路参数中的途经点列表元素）
 */
public class WpNode implements Serializable {

    public String name;
    public Point pt;
}
