/*
 * Same four string fields as QuotaInfo, held as the user's own quota in TransferInfoContent.
 */
package com.baidu.wallet.model;

import java.io.Serializable;

public class UserQuota  implements Serializable {
    private static final long serialVersionUID = 1L;
    public String single_limit;
    public String times;
    public String quota;
    public String user_desc;

}
