/*
 * Holds a reply's numeric code and msg, read-only, with defaults of 0 and null.
 */
package com.solnorix.bean;

public class SendCodeBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
