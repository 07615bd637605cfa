/*
 * A BaseSwxlResult subclass whose data field carries a list of CategoryLeveEntity items.
 */
package com.drabedex.module.common.bean;

import java.util.List;

public class GsonCategoryLeve extends BaseSwxlResult {
    List<CategoryLeveEntity> data;

    public List<CategoryLeveEntity> getData() {
        return data;
    }

    public void setData(List<CategoryLeveEntity> data) {
        this.data = data;
    }
}
