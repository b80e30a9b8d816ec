package com.selrovan.usersdk;

/**
 * 帐号服务器的返回结果
 */
public class ApiResponse {

    public int code = -1;
    public int status = -1;
    public String message;
    public Account account;
    public Data data;

    public static class Data {
        public String phone;
        public String ticket;
    }
}
