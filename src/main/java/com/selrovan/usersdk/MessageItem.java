package com.selrovan.usersdk;

/**
 * 活动通知
 */
public class MessageItem {
    public int id;
    public String title;
    public String content;
    /** 时间 (毫秒) */
    public long time;

    /**
     * 示例通知
     */
    public static MessageItem createSample(int index) {
        MessageItem item = new MessageItem();
        item.id = index;
        item.title = "示例通知" + (index + 1);
        item.content = "这是一条示例通知";
        item.time = System.currentTimeMillis();
        return item;
    }
}
