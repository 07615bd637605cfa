package com.drabedex.module.main.mirira.model;

import java.io.Serializable;

/**
 * Reply of the my-balance call: retcode "0" is success, data the balance.
 */
public class BalanceResult implements Serializable {

    private String retcode;
    private String msg;
    private BalanceInfo data;

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public BalanceInfo getData() {
        return data;
    }

    public void setData(BalanceInfo data) {
        this.data = data;
    }

    public static class BalanceInfo implements Serializable {

        private String balance;

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }
    }
}
