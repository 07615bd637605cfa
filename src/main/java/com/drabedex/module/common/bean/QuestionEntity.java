/*
 * Serializable holder of one lesson read from a subject file, and not a LitePal model. It carries
 * three ids, a title, two video addresses, two picture addresses and the lesson's question list.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One lesson of a subject file: its video, pictures and questions.
 */
public class QuestionEntity implements Serializable {

    private int id;
    /**
     * id, conid and class_id are three separate int fields, and each defaults to 0.
     */
    private int conid;
    private int class_id;
    private String class_title;
    private String class_video;
    /**
     * A second video address kept beside class_video; this class does not choose between them.
     */
    private String class_highdefinition_video;
    private String class_background_pic;
    private String class_studycomplete_pic;
    /**
     * Stored and returned as given, not copied; serializing this object succeeds only if
     * QuestionsBean is Serializable too.
     */
    private List<QuestionsBean> questions;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getConid() {
        return conid;
    }

    public void setConid(int conid) {
        this.conid = conid;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getClass_title() {
        return class_title;
    }

    public void setClass_title(String class_title) {
        this.class_title = class_title;
    }

    public String getClass_video() {
        return class_video;
    }

    public void setClass_video(String class_video) {
        this.class_video = class_video;
    }

    public String getClass_highdefinition_video() {
        return class_highdefinition_video;
    }

    public void setClass_highdefinition_video(String class_highdefinition_video) {
        this.class_highdefinition_video = class_highdefinition_video;
    }

    public String getClass_background_pic() {
        return class_background_pic;
    }

    public void setClass_background_pic(String class_background_pic) {
        this.class_background_pic = class_background_pic;
    }

    public String getClass_studycomplete_pic() {
        return class_studycomplete_pic;
    }

    public void setClass_studycomplete_pic(String class_studycomplete_pic) {
        this.class_studycomplete_pic = class_studycomplete_pic;
    }

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionsBean> questions) {
        this.questions = questions;
    }
}
