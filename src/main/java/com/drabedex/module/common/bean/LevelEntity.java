/*
 * LitePal model of one lesson's state within a subject. It has a no-argument constructor for
 * LitePal's reflection, a full constructor for building new rows, and plain accessors.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Stored through LitePal: one lesson's state in a subject (subject "1", "2" or "3"); finished is
 * "1" once done.
 */
public class LevelEntity extends DataSupport implements Serializable {

    private String subject;
    private String cover_pic;
    private String url;
    /**
     * iffree, ifpayed and ifdownloaded are separate flags that all default to false.
     */
    private boolean iffree;
    /**
     * finished is a String, not a boolean, so compare it with "1" through equals and not with ==.
     */
    private String finished;
    private boolean ifpayed;
    private boolean ifdownloaded;
    private int number;
    private long create_time;

    /**
     * LitePal builds query results through this constructor, so it must stay when other
     * constructors are added.
     */
    public LevelEntity() {
    }

    /**
     * Arguments go to the fields in their declared order; pass "1" as finished for a lesson
     * already done.
     */
    public LevelEntity(String subject, String cover_pic, String url, boolean iffree, String finished, boolean ifpayed,
                       boolean ifdownloaded, int number, long create_time) {
        this.subject = subject;
        this.cover_pic = cover_pic;
        this.url = url;
        this.iffree = iffree;
        this.finished = finished;
        this.ifpayed = ifpayed;
        this.ifdownloaded = ifdownloaded;
        this.number = number;
        this.create_time = create_time;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCover_pic() {
        return cover_pic;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isIffree() {
        return iffree;
    }

    public void setIffree(boolean iffree) {
        this.iffree = iffree;
    }

    /**
     * Returns the String, not a boolean, despite the is- prefix.
     */
    public String isFinished() {
        return finished;
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }

    public boolean isIfpayed() {
        return ifpayed;
    }

    public void setIfpayed(boolean ifpayed) {
        this.ifpayed = ifpayed;
    }

    public boolean isIfdownloaded() {
        return ifdownloaded;
    }

    public void setIfdownloaded(boolean ifdownloaded) {
        this.ifdownloaded = ifdownloaded;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
