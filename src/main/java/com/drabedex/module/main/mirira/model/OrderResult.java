/*
 * Carries the created order in data alongside BaseResult's retcode; data is null until it is set
 * or parsed.
 */
package com.drabedex.module.main.mirira.model;

import com.drabedex.module.common.bean.BaseResult;

/**
 * Reply of the buy-trade call: retcode "0" is success.
 */
public class OrderResult extends BaseResult {

    private OrderDetail data;

    public OrderDetail getData() {
        return data;
    }

    public void setData(OrderDetail data) {
        this.data = data;
    }
}
