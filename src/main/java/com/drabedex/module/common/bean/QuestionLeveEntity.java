/*
 * LitePal model of one question in a checkpoint: an id, the checkpoint id, and three string lists
 * for content, options and answers.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Stored through LitePal: one question of a game checkpoint: content, option and answer lists
 * (text or picture addresses).
 */
public class QuestionLeveEntity extends DataSupport implements Serializable {

    private int id;
    /**
     * A plain int column that links the question to its checkpoint by value.
     */
    private int checkpoint_id;
    /**
     * LitePal keeps List<String> fields in a separate generic table rather than as a column of
     * this table.
     */
    private List<String> content;
    private List<String> option;
    /**
     * Holds the answers as strings of the same kinds as the options, either text or picture
     * addresses.
     */
    private List<String> answer;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCheckpoint_id() {
        return checkpoint_id;
    }

    public void setCheckpoint_id(int checkpoint_id) {
        this.checkpoint_id = checkpoint_id;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public List<String> getOption() {
        return option;
    }

    public void setOption(List<String> option) {
        this.option = option;
    }

    public List<String> getAnswer() {
        return answer;
    }

    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }
}
