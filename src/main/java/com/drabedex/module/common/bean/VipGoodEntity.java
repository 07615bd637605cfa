package com.drabedex.module.common.bean;

import java.io.Serializable;

/**
 * One VIP goods item of the VIP shop list.
 */
public class VipGoodEntity implements Serializable {

    private int id;
    private String name;
    private String price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
