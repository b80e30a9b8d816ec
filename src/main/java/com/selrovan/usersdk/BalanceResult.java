package com.selrovan.usersdk;

/**
 * 查询余额结果
 */
public class BalanceResult {
    /** 1 为成功 */
    public int status;
    /** 余额 (元) */
    public double balance;
}
