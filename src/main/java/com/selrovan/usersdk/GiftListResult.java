package com.selrovan.usersdk;

import java.util.ArrayList;

/**
 * 礼包列表结果
 */
public class GiftListResult {
    public ArrayList<GiftItem> gifts;
    public int count;
}
