/*
 * LitePal model of one category row: by extending DataSupport it gains save and query methods, and
 * each private field becomes a column. It holds its category and group ids, its level, an image
 * address and the lock state.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Stored through LitePal: one category of a group; is_vip 2 is free or paid for, 1 locked.
 */
public class CategoryEntity extends DataSupport implements Serializable {

    /**
     * Shares its name with LitePal's own row-id column, so it is distinct from cat_id.
     */
    private int id;
    /**
     * cat_id and group_id are plain int columns, not LitePal associations, so lookups by group
     * filter on the group_id value.
     */
    private int cat_id;
    private int group_id;
    private String level;
    private String image;
    /**
     * A new object starts at 0, which is neither of the two documented values.
     */
    private int is_vip;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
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
}
