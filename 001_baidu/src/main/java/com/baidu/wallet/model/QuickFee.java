/*
 * Quick fee rule. key and desc default to empty strings, the limits are strings, and the per-fee
 * details are an array.
 */
package com.baidu.wallet.model;

import java.io.Serializable;

public class QuickFee  implements Serializable{
    private static final long serialVersionUID = 1L;
    public String key = "";
    public String desc = "";
    public String fee_lower_limit;
    public String fee_upper_limit;
    public FeeDetail[] fee_detail;
}
