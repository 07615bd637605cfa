/*
 * Base of the reply classes: subclasses such as GsonPayShopResult add a data field, and retcode
 * and msg are inherited.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;

/**
 * The fields every account and shop reply carries: retcode "0" is success, msg the message.
 */
public class BaseResult implements Serializable {

    /**
     * retcode is a String, so a success check compares it with "0" as text, not as a number.
     */
    private String retcode;
    private String msg;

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
}
