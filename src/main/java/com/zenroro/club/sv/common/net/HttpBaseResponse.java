/*
 * Result code and message shared by the parsed answers; absent keys leave 0 and null.
 */
package com.zenroro.club.sv.common.net;

public class HttpBaseResponse {
    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
