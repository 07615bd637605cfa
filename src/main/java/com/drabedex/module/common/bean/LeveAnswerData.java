/*
 * Pairs one CheckLeveEntity checkpoint with its list of QuestionLeveEntity questions and forms the
 * data payload of GsonLeveAnswer. Both fields stay null until they are set.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;
import java.util.List;

public class LeveAnswerData implements Serializable {
    CheckLeveEntity checkpoint;
    List<QuestionLeveEntity> question_list;

    public CheckLeveEntity getCheckpoint() {
        return checkpoint;
    }

    public void setCheckpoint(CheckLeveEntity checkpoint) {
        this.checkpoint = checkpoint;
    }

    public List<QuestionLeveEntity> getQuestion_list() {
        return question_list;
    }

    public void setQuestion_list(List<QuestionLeveEntity> question_list) {
        this.question_list = question_list;
    }
}
