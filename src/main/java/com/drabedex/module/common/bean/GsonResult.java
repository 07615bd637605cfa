/*
 * A BaseResult subclass whose data is one DataResult.
 */
package com.drabedex.module.common.bean;

public class GsonResult extends BaseResult{
    private DataResult data;

    public DataResult getData() {
        return data;
    }

    public void setData(DataResult data) {
        this.data = data;
    }
}
