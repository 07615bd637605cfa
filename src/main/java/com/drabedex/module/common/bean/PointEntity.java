/*
 * Serializable entry whose final type marks it as ITEM (0) or SECTION (1). The type is fixed at
 * construction, while uid, oper, oper_point, date_time and update_time have setters.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;

public class PointEntity implements Serializable {
    public static final int ITEM= 0 ;
    public static final int SECTION = 1 ;

    /**
     * type has no setter and is final, so an entry's kind cannot change after it is built.
     */
    public final int type;
    int uid ;
    String oper ;
    String  oper_point;
    String update_time ;

    public int getType() {
        return type;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    /**
     * Declared after its accessors but set in the constructor like the other fields.
     */
    String date_time ;

    /**
     * Arguments fill fields in order, with date_time before update_time; for example, new
     * PointEntity(SECTION, 5, op, pts, d, u) sets date_time to d and update_time to u.
     */
    public PointEntity(int type , int uid, String oper, String oper_point ,String date_time,String update_time) {
        this.type = type ;
        this.uid = uid;
        this.oper = oper;
        this.oper_point = oper_point;
        this.date_time = date_time ;
        this.update_time = update_time;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getOper() {
        return oper;
    }

    public void setOper(String oper) {
        this.oper = oper;
    }

    public String getOper_point() {
        return oper_point;
    }

    public void setOper_point(String oper_point) {
        this.oper_point = oper_point;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
