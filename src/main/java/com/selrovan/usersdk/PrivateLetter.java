package com.selrovan.usersdk;

/**
 * 站内信
 */
public class PrivateLetter extends MessageItem {
    public String link;
    /** 1 为已读 */
    public int readState;

    /**
     * 示例站内信
     */
    public static PrivateLetter createDemo(int index) {
        PrivateLetter letter = new PrivateLetter();
        letter.id = index;
        letter.title = "示例私信" + (index + 1);
        letter.content = "这是一条示例私信";
        letter.time = System.currentTimeMillis();
        return letter;
    }
}
