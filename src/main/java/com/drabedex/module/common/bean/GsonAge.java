/*
 * Holds a private list of AgeEntity under data, the same shape as AgeEntityParser.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;
import java.util.List;

public class GsonAge implements Serializable {

    private List<AgeEntity> data;

    public List<AgeEntity> getData() {
        return data;
    }

    public void setData(List<AgeEntity> data) {
        this.data = data;
    }


}
