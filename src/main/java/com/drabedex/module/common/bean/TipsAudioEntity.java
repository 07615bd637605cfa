/*
 * One LitePal row per tip, with three plain fields and no logic. checkpoint_id is an ordinary
 * column, not a unique key, so saving a second tip for the same checkpoint adds another row
 * instead of replacing the first.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Stored through LitePal: a spoken tip of a game checkpoint, keyed by checkpoint_id.
 */
public class TipsAudioEntity extends DataSupport implements Serializable {

    private int checkpoint_id;
    private String audio;
    private String text;

    public int getCheckpoint_id() {
        return checkpoint_id;
    }

    public void setCheckpoint_id(int checkpoint_id) {
        this.checkpoint_id = checkpoint_id;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
