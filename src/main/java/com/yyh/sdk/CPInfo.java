package com.yyh.sdk;

/**
 * 游戏在应用汇开发者后台获得的参数
 */
public class CPInfo {
    /**
     * Plain holder. Every field stays null or 0 until the game fills it in.
     */
    public String appid;
    public int loginId;
    public String loginKey;
    public String privateKey;
    public String publicKey;
}
