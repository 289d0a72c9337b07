package com.baidu.android.pay.model;

import java.io.Serializable;

/**
 * Answer of the cash desk and of the user info request: the user, the cards to pay with and the
 * merchant.
 */
public class CashdeskResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public DirectPayContent content;

    /**
     * The merchant (service provider) of the order.
     */
    public static class SP implements Serializable {

        private static final long serialVersionUID = 1L;

        public String sp_no;
        public String sp_company;
        public String[] dialog_btns;
    }
}
