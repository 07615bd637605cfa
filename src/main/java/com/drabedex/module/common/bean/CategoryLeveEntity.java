/*
 * LitePal model of one level row: by extending DataSupport it gains save and query methods, and
 * each private field becomes a column. It holds its own level id, the id of its category, a name,
 * an image address, the lock state and a passed flag.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Stored through LitePal: one level of a category; is_vip 2 is free or paid for, 1 locked.
 */
public class CategoryLeveEntity extends DataSupport implements Serializable {

    /**
     * Shares its name with LitePal's row-id column, so it is distinct from leve_id.
     */
    private int id;
    private int leve_id;
    /**
     * A plain int column that points at a category by value, not through a LitePal association.
     */
    private int cate_id;
    private String name;
    private String image;
    private int is_vip;
    /**
     * Defaults to false, so a new row counts as not passed until it is set.
     */
    private boolean is_pass;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLeve_id() {
        return leve_id;
    }

    public void setLeve_id(int leve_id) {
        this.leve_id = leve_id;
    }

    public int getCate_id() {
        return cate_id;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    /**
     * The getter's name adds the is- prefix to the field name is_pass, following the boolean bean
     * pattern.
     */
    public boolean isIs_pass() {
        return is_pass;
    }

    public void setIs_pass(boolean is_pass) {
        this.is_pass = is_pass;
    }
}
