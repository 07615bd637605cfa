/*
 * Plain Serializable pair of a header resource id and the lessons under it; the questions list is
 * null until set, so readers check it before iterating.
 */
package com.drabedex.module.main.mirira.model;

import com.drabedex.module.common.bean.QuestionEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One group of lessons in the lesson grid: its header picture (total, a drawable id) and lessons.
 */
public class QuestionData implements Serializable {

    private int total;
    private List<QuestionEntity> questions;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<QuestionEntity> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionEntity> questions) {
        this.questions = questions;
    }
}
