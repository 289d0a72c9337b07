package com.baidu.android.pay.model;

import java.io.Serializable;

/**
 * Answer to the payment state query. trans_state "0" is paid.
 */
public class QueryTransResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public Content content;

    public static class Content implements Serializable {

        private static final long serialVersionUID = 1L;

        public String trans_state;
        public String notify;
    }
}
