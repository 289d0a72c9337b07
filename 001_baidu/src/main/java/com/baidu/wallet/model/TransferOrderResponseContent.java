/*
 * Transfer order reply body: jump_url and err_field strings, both null until set.
 */
package com.baidu.wallet.model;

import java.io.Serializable;

public class TransferOrderResponseContent implements Serializable {
    private static final long serialVersionUID = 7098804690053347888L;
    public String jump_url;
    public String err_field;
}
