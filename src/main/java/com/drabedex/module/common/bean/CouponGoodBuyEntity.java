/*
 * Inherits Serializable and the id, name and price fields from GoodsEntity; goods_id is a separate
 * field beside the inherited id.
 */
package com.drabedex.module.common.bean;

/**
 * One bought coupon item: the goods fields (id, name, price) of {@link GoodsEntity} and goods_id.
 */
public class CouponGoodBuyEntity extends GoodsEntity {

    private int goods_id;

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }
}
