/*
 * Plain Serializable holder for one order's fields, set once from the reply and read back through
 * the getters.
 */
package com.drabedex.module.main.mirira.model;

import java.io.Serializable;

/**
 * The order a buy-trade call made: its number, goods, price and status ("0" paid).
 */
public class OrderDetail implements Serializable {

    private String ordersn;
    /**
     * The goods id is an int, unlike the other fields, which are all text; status in particular
     * has to be compared as a string.
     */
    private int goods_id;
    private String price;
    private String status;

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
