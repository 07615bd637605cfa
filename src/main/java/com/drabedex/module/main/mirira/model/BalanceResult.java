/*
 * Adds the balance payload to BaseResult's status fields; data stays null until it is set or
 * parsed.
 */
package com.drabedex.module.main.mirira.model;

import com.drabedex.module.common.bean.BaseResult;

import java.io.Serializable;

/**
 * Reply of the my-balance call: retcode "0" is success, data the balance.
 */
public class BalanceResult extends BaseResult {

    private BalanceInfo data;

    public BalanceInfo getData() {
        return data;
    }

    public void setData(BalanceInfo data) {
        this.data = data;
    }

    public static class BalanceInfo implements Serializable {

        /**
         * Held as text, so showing it needs no formatting, but any arithmetic needs a parse first.
         */
        private String balance;

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }
    }
}
