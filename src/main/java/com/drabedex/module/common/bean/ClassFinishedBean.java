/*
 * Serializable record stored through LitePal's DataSupport, holding an int condition and three
 * string lists: shuxue_finished, yuwen_finished and yingyu_finished.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ClassFinishedBean extends DataSupport implements Serializable {
    /**
     * The fields are public, so callers can bypass the accessors. An int condition defaults to 0
     * and each list stays null until it is set.
     */
    public int condition;

    public List<String> shuxue_finished;

    public List<String> yuwen_finished;

    public List<String>  yingyu_finished;

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public List<String> getShuxue_finished() {
        return shuxue_finished;
    }

    public void setShuxue_finished(List<String> shuxue_finished) {
        this.shuxue_finished = shuxue_finished;
    }

    public List<String> getYuwen_finished() {
        return yuwen_finished;
    }

    public void setYuwen_finished(List<String> yuwen_finished) {
        this.yuwen_finished = yuwen_finished;
    }

    public List<String> getYingyu_finished() {
        return yingyu_finished;
    }

    public void setYingyu_finished(List<String> yingyu_finished) {
        this.yingyu_finished = yingyu_finished;
    }
}
