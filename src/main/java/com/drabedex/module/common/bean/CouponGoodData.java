/*
 * Holds the CouponGoodBuyEntity list under buy_list plus a string t; GsonCouponGoodResult carries
 * it in its data field.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;
import java.util.List;

public class CouponGoodData implements Serializable {
    List<CouponGoodBuyEntity> buy_list;
    String t;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public List<CouponGoodBuyEntity> getBuy_list() {
        return buy_list;
    }

    public void setBuy_list(List<CouponGoodBuyEntity> buy_list) {
        this.buy_list = buy_list;
    }
}
