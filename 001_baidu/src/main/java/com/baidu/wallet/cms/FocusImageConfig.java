/*
 * Shape of a focus-image reply: an int active, a version string and an array of FocusImageItem
 * entries.
 */
package com.baidu.wallet.cms;

import com.baidu.android.pay.model.BaseResponse;

import java.io.Serializable;

public class FocusImageConfig extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -7337290622829227428L;
    public int active;
    public String version;
    public FocusImageItem[] content;
}
