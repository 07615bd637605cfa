/*
 * Serializable holder of one category, with its two ids, its name and its song list. It has
 * getters and setters and no logic.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One song category of an age group, with its songs.
 */
public class AgeEntity implements Serializable {

    private int catid;
    private int parentid;
    private String catname;
    /**
     * Stored and returned as given, not copied, and null until set; serializing this object
     * succeeds only if every SongEntity in the list is Serializable too.
     */
    private List<SongEntity> cat_contents;

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public List<SongEntity> getCat_contents() {
        return cat_contents;
    }

    public void setCat_contents(List<SongEntity> cat_contents) {
        this.cat_contents = cat_contents;
    }
}
