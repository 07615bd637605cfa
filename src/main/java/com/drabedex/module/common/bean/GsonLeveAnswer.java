/*
 * A BaseSwxlResult subclass whose data is one LeveAnswerData.
 */
package com.drabedex.module.common.bean;

public class GsonLeveAnswer extends BaseSwxlResult {
    LeveAnswerData data;

    public LeveAnswerData getData() {
        return data;
    }

    public void setData(LeveAnswerData data) {
        this.data = data;
    }
}
