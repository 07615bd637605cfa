/*
 * Base of the game reply classes, such as GsonTradeZfbResult, which add their own data field to
 * code and msg.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;

/**
 * The fields every game (swxl) reply carries: code 0 is success, msg the message.
 */
public class BaseSwxlResult implements Serializable {

    /**
     * A new object has code 0, which reads as success until a value is set.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
