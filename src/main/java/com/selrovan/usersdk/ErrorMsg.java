/*
 * Holds a numeric status and message for a failed operation, with shared status codes; the
 * one-argument constructor sets the status to ERROR (-1).
 */
package com.selrovan.usersdk;

public class ErrorMsg {
    public static final int CONFIG_ERROR = 201;
    public static final int ERROR = -1;
    public static final int SERVER_ERROR = 101;

    public String message;
    public int status;

    public ErrorMsg(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public ErrorMsg(String error) {
        this(ERROR, error);
    }
}
