package com.drabedex.module.main.mirira.model;

import com.drabedex.module.common.bean.PayShopEntity;

import java.io.Serializable;

/**
 * Reply of a shop order call: retcode "0" is success, data the order.
 */
public class PayShopResult implements Serializable {

    private String retcode;
    private String msg;
    private PayShopEntity data;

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

    public PayShopEntity getData() {
        return data;
    }

    public void setData(PayShopEntity data) {
        this.data = data;
    }
}
