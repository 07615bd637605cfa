/*
 * A BaseResult subclass carrying one ExchangeCodeData object in data.
 */
package com.drabedex.module.common.bean;

public class GsonExchangeCodeResult extends BaseResult {
    ExchangeCodeData data;

    public ExchangeCodeData getData() {
        return data;
    }

    public void setData(ExchangeCodeData data) {
        this.data = data;
    }
}
