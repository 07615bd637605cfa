/*
 * Serializable purchase entry. It carries int ids for the entry, its buy list and its goods, and
 * an int status. Price and payment are strings. The buyer is a string while the seller is an int,
 * and each has a display name. It also carries an order number, an earlier order id, an avatar
 * string and three times kept as strings.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;

public class PayShopEntity implements Serializable {
    /**
     * All the time values here (create_at, recdate, sold_at) are plain strings, and this class
     * enforces no format on them.
     */
    String create_at;
    int buy_list_id;
    int id;
    /**
     * Being an int, status reads 0 when it is absent, which cannot be told apart from a real 0.
     */
    int status ;
    String recdate;
    /**
     * price and payment are strings, so any arithmetic needs parsing first, and no numeric format
     * is checked here.
     */
    String price;
    String payment;
    /**
     * buyer is a String while seller is an int, so the two sides of a sale cannot be compared
     * directly without converting one of them.
     */
    String buyer ;
    String  buyername;
    int seller  ;
    String  sellername;
    String sold_at;
    int goods_id;
    String ordersn;
    /**
     * A string, unlike the int ids above, so a missing value reads null rather than 0.
     */
    String  old_buy_order_id ;
    String avater;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRecdate() {
        return recdate;
    }

    public void setRecdate(String recdate) {
        this.recdate = recdate;
    }

    public int getBuy_list_id() {
        return buy_list_id;
    }

    public void setBuy_list_id(int buy_list_id) {
        this.buy_list_id = buy_list_id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getOld_buy_order_id() {
        return old_buy_order_id;
    }

    public void setOld_buy_order_id(String old_buy_order_id) {
        this.old_buy_order_id = old_buy_order_id;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getBuyer() {
        return buyer;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    public String getBuyername() {
        return buyername;
    }

    public void setBuyername(String buyername) {
        this.buyername = buyername;
    }

    public int getSeller() {
        return seller;
    }

    public void setSeller(int seller) {
        this.seller = seller;
    }

    public String getSellername() {
        return sellername;
    }

    public void setSellername(String sellername) {
        this.sellername = sellername;
    }

    public String getSold_at() {
        return sold_at;
    }

    public void setSold_at(String sold_at) {
        this.sold_at = sold_at;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }
}
