/*
 * Plain holder filled through one setter per column. getConid is the only getter, so the song id
 * is the one value other code can read back from a row.
 */
package com.drabedex.module.main.updateApp;

/**
 * One row of the older database's FileModel table: a download task of a song (conid) and how far
 * it got, as UpdateAppActivity reads it.
 */
public class FileModel {

    private int catId;
    private String catName;
    private int conid;
    private int fileId;
    private String img;
    /**
     * isPaused, isWait and status keep the ints stored in the row; they are not turned into
     * booleans or enums here.
     */
    private int isPaused;
    private int isWait;
    private String name;
    private int progress;
    /**
     * updateTime and downloadPerSize stay as the stored text, and nothing here parses them.
     */
    private String updateTime;
    private String url;
    private int status;
    private String downloadPerSize;

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public int getConid() {
        return conid;
    }

    public void setConid(int conid) {
        this.conid = conid;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsPaused(int isPaused) {
        this.isPaused = isPaused;
    }

    public void setIsWait(int isWait) {
        this.isWait = isWait;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }
}
