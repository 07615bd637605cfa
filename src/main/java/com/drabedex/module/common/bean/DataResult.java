/*
 * Holds the data of an account or shop reply: a user, a goods item, an order list and three string
 * fields. Any field a reply does not set stays null on a new object.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The data of an account or shop reply (GsonResult).
 */
public class DataResult implements Serializable {

    private UserEntity user;
    private GoodsEntity goods;
    private String t;
    /**
     * The elements are OrderEntity, a LitePal model, so each one can be saved with no conversion.
     */
    private List<OrderEntity> buy_list;
    private String avater;
    /**
     * price is text here, while OrderEntity keeps its price as an int.
     */
    private String price;

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public GoodsEntity getGoods() {
        return goods;
    }

    public void setGoods(GoodsEntity goods) {
        this.goods = goods;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public List<OrderEntity> getBuy_list() {
        return buy_list;
    }

    public void setBuy_list(List<OrderEntity> buy_list) {
        this.buy_list = buy_list;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
