package com.drabedex.module.main.mirira.model;

import java.io.Serializable;

/**
 * Reply of the buy-trade call: retcode "0" is success.
 */
public class OrderResult implements Serializable {

    private String retcode;
    private String msg;
    private OrderDetail data;

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public OrderDetail getData() {
        return data;
    }

    public void setData(OrderDetail data) {
        this.data = data;
    }
}
