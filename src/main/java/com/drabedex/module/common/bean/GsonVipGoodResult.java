/*
 * A BaseResult subclass carrying one VipGoodData object in data.
 */
package com.drabedex.module.common.bean;

public class GsonVipGoodResult extends BaseResult {
    VipGoodData data;

    public VipGoodData getData() {
        return data;
    }

    public void setData(VipGoodData data) {
        this.data = data;
    }
}
