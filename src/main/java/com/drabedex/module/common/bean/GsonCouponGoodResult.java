/*
 * A BaseResult subclass carrying one CouponGoodData object in data.
 */
package com.drabedex.module.common.bean;

public class GsonCouponGoodResult extends BaseResult {
    CouponGoodData data;

    public CouponGoodData getData() {
        return data;
    }

    public void setData(CouponGoodData data) {
        this.data = data;
    }
}
