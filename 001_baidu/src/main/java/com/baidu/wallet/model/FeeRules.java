/*
 * Same shape as FeeKind: one QuickFee stored in the quick field.
 */
package com.baidu.wallet.model;

import java.io.Serializable;

public class FeeRules  implements Serializable{
    private static final long serialVersionUID = -2850710412047096941L;
    public QuickFee quick;
}
