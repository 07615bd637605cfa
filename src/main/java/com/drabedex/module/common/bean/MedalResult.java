package com.drabedex.module.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 勋章列表
 */
public class MedalResult implements Serializable {
    /**
     * A list of medals under the key data; null when it is absent.
     */
    List<MedalBean> data;

    public List<MedalBean> getData() {
        return data;
    }

    public void setData(List<MedalBean> data) {
        this.data = data;
    }
}
