package com.drabedex.module.common.bean;

import java.io.Serializable;

/**
 * Reply of the Alipay trade call: code 0 is success, data the trade id.
 */
public class GsonTradeZfbResult implements Serializable {

    private int code;
    private String msg;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
