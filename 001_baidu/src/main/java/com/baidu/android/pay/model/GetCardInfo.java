package com.baidu.android.pay.model;

import java.io.Serializable;

/**
 * What the server knows of a card number: its bank and type, and the channel to bind it through.
 */
public class GetCardInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public CardInfo card_info;
    public ChannelInfo channel_info;

    public static class CardInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /** 1 credit, 2 debit. */
        public int card_type;
        public String bank_name;
    }

    public static class ChannelInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String channel_no;
    }
}
