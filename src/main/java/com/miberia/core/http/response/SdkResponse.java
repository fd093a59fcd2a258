/*
 * Holds a result code and message set through setters; with no getters, its private fields can
 * only be read reflectively.
 */
package com.miberia.core.http.response;

/**
 * 回传给 Unity 的结果
 */
public class SdkResponse {

    private int code;
    private String msg;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
