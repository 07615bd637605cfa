/*
 * Wraps the buy_list of ExchangeCodeEntity items that GsonExchangeCodeResult holds in its data
 * field.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;
import java.util.List;

public class ExchangeCodeData implements Serializable {
    List<ExchangeCodeEntity> buy_list;

    public List<ExchangeCodeEntity> getBuy_list() {
        return buy_list;
    }

    public void setBuy_list(List<ExchangeCodeEntity> buy_list) {
        this.buy_list = buy_list;
    }
}
