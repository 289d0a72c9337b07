/*
 * A single fee entry, carrying the fee as a string rather than a number.
 */
package com.baidu.wallet.model;

import java.io.Serializable;

public class FeeDetail  implements Serializable{
    private static final long serialVersionUID = 5152292788864178276L;
    public String fee;
}
