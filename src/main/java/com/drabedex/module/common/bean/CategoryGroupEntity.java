/*
 * Serializable category group stored through LitePal's DataSupport, pairing a group name in cate
 * and a group_id with its list of CategoryEntity subclasses.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CategoryGroupEntity extends DataSupport  implements Serializable {

    private String cate;
    private List<CategoryEntity> subclass;
    /**
     * Being an int, it reads 0 when never set.
     */
    private int group_id;

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }


    public List<CategoryEntity> getSubclass() {
        return subclass;
    }

    public void setSubclass(List<CategoryEntity> subclass) {
        this.subclass = subclass;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }
}
