/*
 * Holds a list of AgeEntity items under data, with plain get and set access.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;
import java.util.List;

public class AgeEntityParser implements Serializable {
    List<AgeEntity> data;

    public List<AgeEntity> getData() {
        return data;
    }

    public void setData(List<AgeEntity> data) {
        this.data = data;
    }
}
