package com.baidu.android.pay.model;

import java.io.Serializable;

/**
 * Answer to the card check that also sends the SMS code.
 */
public class CheckCardInfoResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public Content content;

    public static class Content implements Serializable {

        private static final long serialVersionUID = 1L;

        /** True when the wallet, not the bank, sent the SMS and so must check the code. */
        public boolean send_sms_by_bfb;
        /** Serial of the SMS sent. */
        public String channel_no;
    }
}
