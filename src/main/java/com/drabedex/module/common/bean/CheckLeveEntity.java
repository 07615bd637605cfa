/*
 * LitePal model of one game checkpoint: plain columns for its ids and name, a list of prompt audio
 * entries, and the category it belongs to.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Stored through LitePal: one game checkpoint; tips_audio and cate_info are stored in their own
 * tables by UserUtils.
 */
public class CheckLeveEntity extends DataSupport implements Serializable {

    /**
     * Shares its name with LitePal's row-id column, so it is distinct from checkpoint_id.
     */
    private int id;
    private int checkpoint_id;
    /**
     * A plain int copy of the category id, kept beside the cate_info object.
     */
    private int cate_id;
    private String name;
    private List<TipsAudioEntity> tips_audio;
    /**
     * CategoryAnswerEntity is itself a DataSupport model, so LitePal treats this field as an
     * association to that table and does not store it inline.
     */
    private CategoryAnswerEntity cate_info;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCheckpoint_id() {
        return checkpoint_id;
    }

    public void setCheckpoint_id(int checkpoint_id) {
        this.checkpoint_id = checkpoint_id;
    }

    public int getCate_id() {
        return cate_id;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TipsAudioEntity> getTips_audio() {
        return tips_audio;
    }

    public void setTips_audio(List<TipsAudioEntity> tips_audio) {
        this.tips_audio = tips_audio;
    }

    public CategoryAnswerEntity getCate_info() {
        return cate_info;
    }

    public void setCate_info(CategoryAnswerEntity cate_info) {
        this.cate_info = cate_info;
    }
}
