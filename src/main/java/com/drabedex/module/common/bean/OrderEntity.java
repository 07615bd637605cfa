/*
 * LitePal model of one order from the server's buy_list. By extending DataSupport it gains save
 * and query methods, and each private field becomes a column. It holds the order's ids, the goods
 * id and name, the price, the payment, the status, the creation time text, the source, three rec_
 * fields and two wuliu_ fields.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Stored through LitePal: one order of the user's (an item of the server's buy_list); status "0"
 * is paid.
 */
public class OrderEntity extends DataSupport implements Serializable {

    /**
     * Shares its name with LitePal's row-id column, so it is distinct from the order_id text.
     */
    private int id;
    /**
     * The order number is kept as text, while id, uid and goods_id are ints.
     */
    private String order_id;
    private int uid;
    private int goods_id;
    private String goods_name;
    /**
     * price is an int here, while GoodsEntity and DataResult carry price as text, so copying a
     * price between them needs a conversion.
     */
    private int price;
    private String payment;
    /**
     * status is text, so the paid check compares it with "0" as a string; a new object has null,
     * which is not paid.
     */
    private String status;
    /**
     * Kept as text, unparsed; any date arithmetic has to parse it first.
     */
    private String create_at;
    private String source;
    private String rec_name;
    private String rec_addr;
    private String rec_tel;
    private String wuliu_name;
    private String wuliu_order_no;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getRec_name() {
        return rec_name;
    }

    public void setRec_name(String rec_name) {
        this.rec_name = rec_name;
    }

    public String getRec_addr() {
        return rec_addr;
    }

    public void setRec_addr(String rec_addr) {
        this.rec_addr = rec_addr;
    }

    public String getRec_tel() {
        return rec_tel;
    }

    public void setRec_tel(String rec_tel) {
        this.rec_tel = rec_tel;
    }

    public String getWuliu_name() {
        return wuliu_name;
    }

    public void setWuliu_name(String wuliu_name) {
        this.wuliu_name = wuliu_name;
    }

    public String getWuliu_order_no() {
        return wuliu_order_no;
    }

    public void setWuliu_order_no(String wuliu_order_no) {
        this.wuliu_order_no = wuliu_order_no;
    }
}
