package com.baidu.platform.comapi.search.convert;

import com.google.protobuf.micro.MessageMicro;

import java.util.HashMap;

/**
 * 检索结果缓存：每种结果消息留最近一条，以消息类的全名为键
 */
public class ResultCache {

    /** 一条结果：协议消息、由它转换出的实体（可为 null）及结果类型 */
    public static class Item {
        public MessageMicro messageLite;
        public Object entity;
        public int resultType;

        public Item() {
        }

        public Item(MessageMicro messageLite, Object entity) {
            this.messageLite = messageLite;
            this.entity = entity;
        }

        public Item(MessageMicro messageLite, Object entity, int resultType) {
            this.messageLite = messageLite;
            this.entity = entity;
            this.resultType = resultType;
        }
    }

    private static final ResultCache INSTANCE = new ResultCache();

    private final HashMap<String, Item> items = new HashMap<String, Item>();

    public static ResultCache getInstance() {
        return INSTANCE;
    }

    /** 同一消息类的旧结果被替换 */
    public synchronized void add(Item item) {
        items.put(item.messageLite.getClass().getCanonicalName(), item);
    }

    /** 没有时为 null */
    public synchronized Item get(String key) {
        return key != null ? items.get(key) : null;
    }
}
