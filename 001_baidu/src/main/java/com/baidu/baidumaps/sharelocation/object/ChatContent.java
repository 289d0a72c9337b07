/*
 * Mutable holder for one piece of chat content, tagged by an integer type constant, with
 * duplicates made through copy.
 */
package com.baidu.baidumaps.sharelocation.object;

public class ChatContent {
    /**
     * The TYPE values are static but not final, so they cannot serve as constant labels in a
     * switch.
     */
    public static int TYPE_DEFAULT = 0;
    public static int TYPE_TEXT = 1;
    public static int TYPE_IMAGE = 2;
    public static int TYPE_VOICE = 3;
    public static int TYPE_LOCATION = 4;

    public boolean selected = false;
    public boolean starred = false;

    public String title = null;
    public String summary = null;

    public String extra = "";
    public int contentType = TYPE_DEFAULT;

    public String path = null;
    public String thumbPath = null;
    public String url = null;
    public String localPath = null;

    /**
     * Builds a new instance from the argument's fields, not from this object, so any instance can
     * act as the receiver. Every field is copied by reference, and a null argument throws
     * NullPointerException.
     */
    public ChatContent copy(ChatContent content) {
        ChatContent temp = new ChatContent();

        temp.selected = content.selected;
        temp.starred = content.starred;

        temp.path = content.path;
        temp.thumbPath = content.thumbPath;
        temp.url = content.url;
        temp.localPath = content.localPath;

        temp.contentType = content.contentType;
        temp.title = content.title;
        temp.summary = content.summary;

        temp.extra = content.extra;

        return temp;
    }
}
