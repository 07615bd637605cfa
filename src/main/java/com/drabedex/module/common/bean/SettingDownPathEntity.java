/*
 * A plain, unsaved holder for one download location: its title, path, total and free space as
 * display text, the total again as a long, and an int state. It has no LitePal base, so it is only
 * passed around. Serializable lets it go through a Bundle.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;

/**
 * One storage place that downloads can go to, with its size.
 */
public class SettingDownPathEntity implements Serializable {

    private String title;
    private String path;
    /**
     * total and surplus hold ready-made text. totallong holds the size as a number for comparing.
     * Each is set on its own, so nothing keeps the text and the number in step.
     */
    private String total;
    private String surplus;
    private long totallong;
    private int state;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    public long getTotallong() {
        return totallong;
    }

    public void setTotallong(long totallong) {
        this.totallong = totallong;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
