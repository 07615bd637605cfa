package com.drabedex.module.common.upgradeApp.download;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadSp {

    private static DownloadSp instance = null;
    private SharedPreferences prefs;

    private DownloadSp(Context context) {
        prefs = context.getSharedPreferences("download_sp", Context.MODE_PRIVATE);
    }

    public synchronized static DownloadSp getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadSp(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 保存int值
     *
     * @param key   键
     * @param value int值
     */
    public DownloadSp putInt2(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        return this;
    }

    /**
     * 获取int值
     *
     * @param key      键
     * @param defValue 默认值
     */
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * 保存long值
     *
     * @param key   键
     * @param value long值
     */
    public DownloadSp putLong2(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        return this;
    }

    /**
     * 获取long值
     *
     * @param key      键
     * @param defValue 默认值
     */
    public long getLong(String key, Long defValue) {
        return prefs.getLong(key, defValue);
    }

    /**
     * 保存float值
     *
     * @param key   键
     * @param value float值
     */
    public DownloadSp putFloat2(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
        return this;
    }

    /**
     * 获取float值
     *
     * @param key      键
     * @param defValue 默认值
     */
    public Float getFloat(String key, Float defValue) {
        return prefs.getFloat(key, defValue);
    }

    /**
     * 保存boolean值
     *
     * @param key   键
     * @param value boolean值
     */
    public DownloadSp putBoolean2(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return this;
    }

    /**
     * 获取boolean值
     *
     * @param key      键
     * @param defValue 默认值
     */
    public Boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * 保存String值
     *
     * @param key   键
     * @param value String值
     */
    public DownloadSp putString2(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return this;
    }

    /**
     * 获取String值
     *
     * @param key      键
     * @param defValue 默认值
     */
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * 移除
     *
     * @param key key
     */
    public void remove(String key) {
        if (contains(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    /**
     * key是否存在
     *
     * @param key key
     * @return 结果
     */
    public boolean contains(String key) {
        return prefs.contains(key);
    }
}
