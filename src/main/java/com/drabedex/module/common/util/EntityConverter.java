/*
 * Maps a song from the old database onto the row the current database already holds for its conid,
 * so saving the result updates that row instead of adding a second one.
 */
package com.drabedex.module.common.util;

import com.drabedex.module.common.bean.SongEntity;

/**
 * Turns a song read from the older database into the model the current (LitePal) database stores.
 */
public class EntityConverter {

    /**
     * The stored song of the same conid with the old one's download state (progress, status, md5)
     * written on it, so saving updates that row; the old song itself when none is stored yet.
     */
    public static SongEntity toDbModel(SongEntity old) {
        // old must not be null, since its conid drives the lookup.
        SongEntity stored = UserUtils.getSongByConid(old.getConid());
        if (stored == null) {
            return old;
        }
        stored.setProgress(old.getProgress());
        stored.setStatus(old.getStatus());
        stored.setMd5(old.getMd5());
        return stored;
    }
}
