/*
 * Plain Serializable holder for one item's id and purchase flag.
 */
package com.drabedex.module.main.mirira.model;

import java.io.Serializable;

/**
 * One goods item of the play-check reply: goodsId and whether it is bought ("true").
 */
public class GoodsItem implements Serializable {

    private String goodsId;
    /**
     * Held as text rather than as a boolean, so callers compare it with "true"; a missing value is
     * null, not false.
     */
    private String isBuy;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(String isBuy) {
        this.isBuy = isBuy;
    }
}
