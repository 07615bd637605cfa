/*
 * Same shape as OrderResult, but data is the shared PayShopEntity, so shop order replies reuse the
 * common order bean.
 */
package com.drabedex.module.main.mirira.model;

import com.drabedex.module.common.bean.BaseResult;
import com.drabedex.module.common.bean.PayShopEntity;

/**
 * Reply of a shop order call: retcode "0" is success, data the order.
 */
public class PayShopResult extends BaseResult {

    private PayShopEntity data;

    public PayShopEntity getData() {
        return data;
    }

    public void setData(PayShopEntity data) {
        this.data = data;
    }
}
