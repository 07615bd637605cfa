/*
 * Pairs BaseSwxlResult's status code with the list of goods items; data is null when nothing was
 * set, so check it before iterating.
 */
package com.drabedex.module.main.mirira.model;

import com.drabedex.module.common.bean.BaseSwxlResult;

import java.util.List;

/**
 * Reply of the play-check call: code 0 is success, data the goods items.
 */
public class GoodsResponse extends BaseSwxlResult {

    private List<GoodsItem> data;

    public List<GoodsItem> getData() {
        return data;
    }

    public void setData(List<GoodsItem> data) {
        this.data = data;
    }
}
