/*
 * Holds the VipGoodEntity goods list and a string t; GsonVipGoodResult carries it in its data
 * field.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;
import java.util.List;

public class VipGoodData implements Serializable {
    List<VipGoodEntity> goods;
    String t;

    public List<VipGoodEntity> getGoods() {
        return goods;
    }

    public void setGoods(List<VipGoodEntity> goods) {
        this.goods = goods;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }
}
