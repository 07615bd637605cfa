/*
 * Each instance is one LitePal row. Every field is a column of the same name, so renaming a field
 * changes the column and leaves stored values behind. The class holds only fields with a plain
 * getter and setter each, and no logic. Saving, finding and deleting come from DataSupport. Being
 * Serializable, a whole question can travel in an Intent or Bundle.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Stored through LitePal: one practice question of a lesson (the qs_ fields come from the bundled
 * subject files), with the pupil's answer state: correct ("0" right, "2" wrong), wrong_number and
 * timestamp.
 */
public class QuestionsBean extends DataSupport implements Serializable {

    /**
     * The qs_ text fields are kept exactly as read. Nothing here checks them or turns them into
     * files or sounds; the code that shows the question does that.
     */
    private String qs_title;
    private String qs_title_music;
    private String qs_answers_pics;
    private String qs_content_pic;
    private String qs_correct_pic;
    private String qs_content_music;
    /**
     * These are int keys. A row that was loaded or built without them reads 0, the int default,
     * and 0 is not told apart from a real id.
     */
    private int qs_classid;
    private int qs_qid;
    private int category_id;
    /**
     * This is text, not a number, so compare it with equals against the string values. A question
     * that was never answered holds null here.
     */
    private String correct;
    /**
     * wrong_number and timestamp start at 0. Nothing in this class counts up or stamps them, so
     * the code that records an answer must set both before it saves the row.
     */
    private int wrong_number;
    private long timestamp;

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

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public int getWrong_number() {
        return wrong_number;
    }

    public void setWrong_number(int wrong_number) {
        this.wrong_number = wrong_number;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
