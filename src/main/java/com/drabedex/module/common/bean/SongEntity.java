/*
 * Each instance is one LitePal row. Every field is a column named after it, and each field has
 * only a plain getter and setter. Category data sits on every item instead of in a table of its
 * own, so changing a category means changing all its rows. Being Serializable, an item can be
 * handed whole between screens.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Stored through LitePal: one song, lesson video or shop goods item of a category (catid), as the
 * server's content lists hold it; md5 names the downloaded file.
 */
public class SongEntity extends DataSupport implements Serializable {

    /**
     * LitePal takes a field named id as the table's primary key. Ids set here and the ids LitePal
     * assigns on save therefore share one column.
     */
    private int id;
    private int conid;
    /**
     * catid, parentid, catCount and catName are repeated on each item of a category. An item saved
     * before a category changed keeps the old values until it is saved again.
     */
    private int catid;
    private int parentid;
    private int catCount;
    private String catName;
    private String title;
    private String intro;
    /**
     * Picture and play addresses come in pairs: the plain field and its _h companion. Nothing here
     * picks between them; the code that reads the item decides which one to use.
     */
    private String pic_s;
    private String pic_sh;
    private String pic_b;
    private String pic_bh;
    private String playurl;
    private String playurl_h;
    /**
     * These are counters as received. Nothing here raises them, so a local play does not change
     * playHits unless the caller sets and saves it.
     */
    private int star;
    private int hits;
    private int playHits;
    private String sid;
    /**
     * vip_type is text, so compare it as a string, not as a number.
     */
    private String vip_type;
    private int category;
    private int songType;
    /**
     * status and progress are plain ints with no range check. A fresh item has 0 in both until the
     * code that drives a download writes them.
     */
    private int status;
    private int progress;
    /**
     * md5 is an unchecked string. An item without it holds null, so it names no file.
     */
    private String md5;
    /**
     * createDate is 0 unless set. Nothing here fixes its unit or fills it on save.
     */
    private long createDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getConid() {
        return conid;
    }

    public void setConid(int conid) {
        this.conid = conid;
    }

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public int getCatCount() {
        return catCount;
    }

    public void setCatCount(int catCount) {
        this.catCount = catCount;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPic_s() {
        return pic_s;
    }

    public void setPic_s(String pic_s) {
        this.pic_s = pic_s;
    }

    public String getPic_sh() {
        return pic_sh;
    }

    public void setPic_sh(String pic_sh) {
        this.pic_sh = pic_sh;
    }

    public String getPic_b() {
        return pic_b;
    }

    public void setPic_b(String pic_b) {
        this.pic_b = pic_b;
    }

    public String getPic_bh() {
        return pic_bh;
    }

    public void setPic_bh(String pic_bh) {
        this.pic_bh = pic_bh;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public String getPlayurl_h() {
        return playurl_h;
    }

    public void setPlayurl_h(String playurl_h) {
        this.playurl_h = playurl_h;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getPlayHits() {
        return playHits;
    }

    public void setPlayHits(int playHits) {
        this.playHits = playHits;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getSongType() {
        return songType;
    }

    public void setSongType(int songType) {
        this.songType = songType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
