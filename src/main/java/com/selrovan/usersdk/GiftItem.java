package com.selrovan.usersdk;

/**
 * 礼包
 */
public class GiftItem {
    public int id;
    /** 礼包码, 领取后才有 */
    public String code;
    public String codeInfo;
    /** 领取时间, 未领取为 0 */
    public long claimTime;
    /** 礼包内容 */
    public String claimInfo;
    /** 领取说明 */
    public String claimNote;
    /** 0 为可领取 */
    public int status;
    /** 剩余数量 */
    public int remaining;
    /** 是否正在领取 */
    public boolean requesting;

    /**
     * 示例礼包
     */
    public static GiftItem createDemo(int index) {
        GiftItem gift = new GiftItem();
        gift.id = index;
        gift.claimInfo = "示例礼包" + (index + 1);
        gift.claimNote = "游戏内兑换";
        gift.remaining = 100 - index;
        return gift;
    }
}
