/*
 * Adds one String data field to code and msg, so the trade id arrives as text.
 */
package com.drabedex.module.common.bean;

/**
 * Reply of the Alipay trade call: code 0 is success, data the trade id.
 */
public class GsonTradeZfbResult extends BaseSwxlResult {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
