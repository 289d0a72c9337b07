/*
 * Groups fee settings by holding one QuickFee in the quick field.
 */
package com.baidu.wallet.model;

import java.io.Serializable;

public class FeeKind  implements Serializable {
    private static final long serialVersionUID = -3025066647707292183L;
    public QuickFee quick;
}
