/*
 * Pairs a ChatItem with an integer position; only the item has a getter.
 */
package com.baidu.baidumaps.sharelocation.object;

public class ChatItemPosition {
    private int position;

    private ChatItem chatItem;

    public ChatItemPosition(int position, ChatItem chatItem) {
        this.position = position;
        this.chatItem = chatItem;
    }

    public ChatItem getChatItem() {
        return chatItem;
    }

}
