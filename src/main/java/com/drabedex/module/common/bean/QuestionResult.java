package com.drabedex.module.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 问题详情
 */
public class QuestionResult implements Serializable {

    /**
     * Question entities under the key data.
     */
    List<QuestionEntity> data;


    public List<QuestionEntity> getData() {
        return data;
    }

    public void setData(List<QuestionEntity> data) {
        this.data = data;
    }
}
