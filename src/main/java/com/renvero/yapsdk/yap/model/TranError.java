package com.renvero.yapsdk.yap.model;

/**
 * Code and message are fixed at construction.
 */
public class TranError {
    private final int code;
    private final String msg;

    public TranError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "TranError{code=" + code + ", msg=" + msg + "}";
    }
}
