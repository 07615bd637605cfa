/*
 * Serializable medal record stored through LitePal's DataSupport. It holds an id, a name,
 * introduce text, create_time, an int shape_type, two image strings (image_ungeted and
 * image_geted) and two flags, if_geted and if_showed, that are kept as strings.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MedalBean extends DataSupport implements Serializable {

    /**
     * A long id that stays 0 until it is set.
     */
    private long id;
    private String image_ungeted;
    private String image_geted;
    private String name;
    private String introduce;
    private String create_time;
    /**
     * An int, so it defaults to 0 when no value is given.
     */
    private int shape_type;
    /**
     * These flags are strings, not booleans, so callers compare text. A missing value reads null
     * rather than false.
     */
    private String if_geted;
    private String if_showed;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImage_ungeted() {
        return image_ungeted;
    }

    public void setImage_ungeted(String image_ungeted) {
        this.image_ungeted = image_ungeted;
    }

    public String getImage_geted() {
        return image_geted;
    }

    public void setImage_geted(String image_geted) {
        this.image_geted = image_geted;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getShape_type() {
        return shape_type;
    }

    public void setShape_type(int shape_type) {
        this.shape_type = shape_type;
    }

    public String getIf_geted() {
        return if_geted;
    }

    public void setIf_geted(String if_geted) {
        this.if_geted = if_geted;
    }

    public String getIf_showed() {
        return if_showed;
    }

    public void setIf_showed(String if_showed) {
        this.if_showed = if_showed;
    }
}
