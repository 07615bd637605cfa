/*
 * LitePal model: extending DataSupport gives it save and query methods, and each private field
 * becomes a column of its table.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Stored through LitePal: the category a game checkpoint belongs to (its cate_info), keyed by
 * cat_id.
 */
public class CategoryAnswerEntity extends DataSupport implements Serializable {

    /**
     * This class declares no id field, so cat_id is an ordinary column and not the row id.
     */
    private int cat_id;
    private String cate;
    private String level;

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
