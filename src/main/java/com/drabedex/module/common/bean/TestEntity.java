/*
 * Serializable record with qs_title and the string fields qs_title_music, qs_answers_pics,
 * qs_content_pic, qs_correct_pic and qs_content_music. It also has three int ids: qs_classid,
 * qs_qid and qs_category_id. There is no explicit constructor, so instances start with null
 * strings and zero ids and are filled through the setters.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;

public class TestEntity implements Serializable {


    String qs_title;
    String qs_title_music;
    /**
     * Holds every entry in a single String, and this class sets no separator for splitting it.
     */
    String qs_answers_pics;
    String qs_content_pic;
    String qs_correct_pic;
    String qs_content_music;
    /**
     * These ids are ints, so an absent value reads 0 rather than null and cannot be told apart
     * from a real id of 0.
     */
    int qs_classid ;
    int  qs_qid ;
    int qs_category_id;

    public int getQs_classid() {
        return qs_classid;
    }

    public void setQs_classid(int qs_classid) {
        this.qs_classid = qs_classid;
    }

    public int getQs_qid() {
        return qs_qid;
    }

    public void setQs_qid(int qs_qid) {
        this.qs_qid = qs_qid;
    }


    public String getQs_answers_pics() {
        return qs_answers_pics;
    }

    public void setQs_answers_pics(String qs_answers_pics) {
        this.qs_answers_pics = qs_answers_pics;
    }

    public String getQs_content_pic() {
        return qs_content_pic;
    }

    public void setQs_content_pic(String qs_content_pic) {
        this.qs_content_pic = qs_content_pic;
    }

    public String getQs_correct_pic() {
        return qs_correct_pic;
    }

    public void setQs_correct_pic(String qs_correct_pic) {
        this.qs_correct_pic = qs_correct_pic;
    }

    public String getQs_content_music() {
        return qs_content_music;
    }

    public void setQs_content_music(String qs_content_music) {
        this.qs_content_music = qs_content_music;
    }

    public String getQs_title() {
        return qs_title;
    }

    public void setQs_title(String qs_title) {
        this.qs_title = qs_title;
    }

    public String getQs_title_music() {
        return qs_title_music;
    }

    public void setQs_title_music(String qs_title_music) {
        this.qs_title_music = qs_title_music;
    }

    public int getQs_category_id() {
        return qs_category_id;
    }

    public void setQs_category_id(int qs_category_id) {
        this.qs_category_id = qs_category_id;
    }
}
