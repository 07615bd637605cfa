/*
 * Two-level reply: the outer data object wraps an inner data list, so the orders are read as
 * getData().getData(), and either level may be null.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the shop trade-list call: retcode "0" is success, data holds the orders.
 */
public class GsonPayShopResult extends BaseResult {

    private GsonPayShopData data;

    public GsonPayShopData getData() {
        return data;
    }

    public void setData(GsonPayShopData data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an enclosing GsonPayShopResult instance.
     */
    public static class GsonPayShopData implements Serializable {

        private List<PayShopEntity> data;

        public List<PayShopEntity> getData() {
            return data;
        }

        public void setData(List<PayShopEntity> data) {
            this.data = data;
        }
    }
}
