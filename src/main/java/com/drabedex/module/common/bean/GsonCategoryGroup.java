/*
 * A BaseSwxlResult subclass whose data field carries the list of CategoryGroupEntity groups.
 */
package com.drabedex.module.common.bean;

import java.util.List;

/**
 * 分类列表
 */
public class GsonCategoryGroup extends BaseSwxlResult {
    List<CategoryGroupEntity> data;

    public List<CategoryGroupEntity> getData() {
        return data;
    }

    public void setData(List<CategoryGroupEntity> data) {
        this.data = data;
    }
}
