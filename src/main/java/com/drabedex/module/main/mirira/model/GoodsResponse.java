package com.drabedex.module.main.mirira.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the play-check call: code 0 is success, data the goods items.
 */
public class GoodsResponse implements Serializable {

    private int code;
    private String msg;
    private List<GoodsItem> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<GoodsItem> getData() {
        return data;
    }

    public void setData(List<GoodsItem> data) {
        this.data = data;
    }
}
