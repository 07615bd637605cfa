/*
 * Each instance is one LitePal row built from the user reply, with a plain getter and setter per
 * field. Every field is a column of the same name, so the spelling of nikename and avater is part
 * of the stored schema. Renaming either field leaves old values in a column nothing reads. Because
 * the class is Serializable, the whole account can be handed between screens.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Stored through LitePal: the logged-in account and its baby's profile, as the server's user reply
 * holds it.
 */
public class UserEntity extends DataSupport implements Serializable {

    /**
     * uid is text, not a number, so compare it with equals. It is null until the reply fills it.
     */
    private String uid;
    private String mobile;
    private String username;
    /**
     * nikename (the account's) and baby_nikename are separate columns. Setting one leaves the
     * other unchanged.
     */
    private String nikename;
    private String password;
    private String email;
    /**
     * point, vip, vip_time and vip_time2 all stay as text. Parse them before comparing them as
     * numbers or times; nothing here checks their format.
     */
    private String point;
    private String vip;
    private String vip_time;
    private String vip_time2;
    /**
     * The baby_ fields are stored as given, with no date or value format enforced. An empty
     * profile leaves them all null.
     */
    private String baby_name;
    private String baby_birth;
    private String baby_sex;
    private String baby_nikename;
    /**
     * avater is kept as the reply gives it and is not loaded here.
     */
    private String avater;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getVip_time() {
        return vip_time;
    }

    public void setVip_time(String vip_time) {
        this.vip_time = vip_time;
    }

    public String getVip_time2() {
        return vip_time2;
    }

    public void setVip_time2(String vip_time2) {
        this.vip_time2 = vip_time2;
    }

    public String getBaby_name() {
        return baby_name;
    }

    public void setBaby_name(String baby_name) {
        this.baby_name = baby_name;
    }

    public String getBaby_birth() {
        return baby_birth;
    }

    public void setBaby_birth(String baby_birth) {
        this.baby_birth = baby_birth;
    }

    public String getBaby_sex() {
        return baby_sex;
    }

    public void setBaby_sex(String baby_sex) {
        this.baby_sex = baby_sex;
    }

    public String getBaby_nikename() {
        return baby_nikename;
    }

    public void setBaby_nikename(String baby_nikename) {
        this.baby_nikename = baby_nikename;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }
}
