/*
 * Serializable record of one exchange code: its id, owner, code text, type and the goods it is
 * tied to.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;

/**
 * One redeemed exchange code of the user: the goods it unlocks.
 */
public class ExchangeCodeEntity implements Serializable {

    private int id;
    /**
     * uid is a String here, while OrderEntity keeps uid as an int.
     */
    private String uid;
    private String code;
    private int type;
    /**
     * The nested goods item is serialized along with this object and is null until set.
     */
    private GoodsEntity goods;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GoodsEntity getGoods() {
        return goods;
    }

    public void setGoods(GoodsEntity goods) {
        this.goods = goods;
    }
}
