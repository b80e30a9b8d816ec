package com.selrovan.usersdk;

/**
 * 领取礼包结果
 */
public class GiftResult {
    /** 0 为请求成功 */
    public int status;
    /** -1 为领取失败 */
    public int state;
    public String message;
    public int giftId;
    public String code;
    public String codeInfo;
    public long claimTime;
    public String claimInfo;
    public String claimNote;
}
