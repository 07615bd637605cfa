/*
 * Plain holder of the version string; unlike the other beans it is not Serializable, so it cannot
 * be put in a Bundle as Serializable.
 */
package com.drabedex.module.common.bean;

/**
 * The version reply of a song list ("ver/N"): list_ver changes whenever the list does.
 */
public class ClientVersion {

    private String list_ver;

    public String getList_ver() {
        return list_ver;
    }

    public void setList_ver(String list_ver) {
        this.list_ver = list_ver;
    }
}
