/*
 * Feeds a grouped RecyclerView: each group is one inner level list, its header shows an icon taken
 * from the matching QuestionData entry, and each child is a CountItemHolder bound to one question
 * and its level state. The GroupedAdapter hooks are routed to the inflate and bind helpers below,
 * each casting the holder to the type its helper created. Child clicks come back to this adapter
 * and are forwarded to the OnCountClickListener. groups and levels are read by the same group
 * index, so groups needs an entry for every level list.
 */
package com.drabedex.module.main.mirira.practise;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.drabedex.module.common.bean.LevelEntity;
import com.drabedex.module.common.bean.QuestionEntity;
import com.drabedex.module.common.widget.grouped.GroupedAdapter;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.model.QuestionData;
import com.drabedex.module.main.mirira.practise.holder.CountItemHolder;
import com.drabedex.module.main.mirira.practise.holder.IconTitleHolder;
import com.drabedex.module.main.mirira.practise.holder.TitleHolder;

import java.util.ArrayList;
import java.util.List;

public class CountAdapter extends GroupedAdapter implements QuestionAdapter.OnQuestionClickListener {

    protected Context context = null;
    private List<QuestionData> groups;
    /**
     * The constructor copies the caller's entries into this list, so later adds or removes on the
     * caller's outer list don't change the group count, while the inner lists stay shared.
     */
    private List<List<LevelEntity>> levels = new ArrayList<>();
    /**
     * Passed unchanged to every child bind, where 1, 2 or 3 picks the drawable set.
     */
    public int mode;
    public OnCountClickListener listener;

    public CountAdapter(Context context, List<QuestionData> groups,List<List<LevelEntity>> level, int mode) {
        this.context=context;
        this.groups = groups;
        this.mode = mode;
        levels.clear();
        levels.addAll(level);
    }

    @Override
    public void onItemClick(String title, String position,int qcount,int currentPosition) {
        if (listener != null) {
            listener.onItemClick(title,position,qcount,currentPosition);
        }
    }
    public interface OnCountClickListener {
        public void onItemClick(String title, String position,int groupIndex,int qcount);
    }

    public void setListener(OnCountClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getGroupCount() {
        // The group count comes from levels, not groups; group i has levels.get(i).size()
        // children.
        return levels.size();
    }

    @Override
    protected int getChildCountInGroup(int i) {
        return levels.get(i).size();
    }

    @Override
    protected boolean hasFooterInGroup(int i) {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateGroupHeaderHolder(ViewGroup parent, int viewType) {

        return createHeaderHolder(parent, viewType);
    }

    @Override
    protected CountItemHolder onCreateChildHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateGroupFooterHolder(ViewGroup parent, int viewType) {
        return createFooterHolder(parent, viewType);
    }

    @Override
    protected void onBindGroupHeaderHolder(RecyclerView.ViewHolder holder, int groupIndex) {
        // The cast matches createHeaderHolder; a header holder of any other type would throw
        // ClassCastException here.
        bindHeader((IconTitleHolder) holder, groupIndex);
    }

    @Override
    protected void onBindChildHolder(RecyclerView.ViewHolder holder, int groupIndex, int childIndex) {
        bindItem((CountItemHolder) holder, groupIndex, childIndex);
    }

    @Override
    protected void onBindGroupFooterHolder(RecyclerView.ViewHolder holder, int groupIndex) {
        bindFooter((TitleHolder) holder, groupIndex);
    }

    protected LayoutInflater getInflater() {
        return LayoutInflater.from(context);
    }
    protected IconTitleHolder createHeaderHolder(ViewGroup parent, int viewType) {
        return new IconTitleHolder(getInflater()
                .inflate(R.layout.view_count_header, parent, false));
    }
    protected TitleHolder createFooterHolder(ViewGroup parent, int viewType) {
        return new TitleHolder(getInflater()
                .inflate(R.layout.view_count_footer, parent, false));
    }
    protected CountItemHolder createItemHolder(ViewGroup parent, int viewType) {
        return new CountItemHolder(getInflater()
                .inflate(R.layout.view_count_item, parent, false));
    }

    protected void bindHeader(IconTitleHolder holder, int groupIndex) {
        // The group's getTotal() value is used directly as the drawable resource id for the header
        // icon.
        holder.setIconResource(groups.get(groupIndex).getTotal());
    }
    protected void bindFooter(TitleHolder holder, int groupIndex) {
        // Footers are numbered from 1, so group index 0 reads "Footer 1".
        holder.setTitle("Footer " + (groupIndex + 1));
    }
    protected void bindItem(CountItemHolder holder, int groupIndex, final int childIndex) {

        // Both lists belong to the same group and the holder indexes each by childIndex, so
        // questions needs at least as many entries as the level list.
        List<QuestionEntity> questions = groups.get(groupIndex).getQuestions();
        List<LevelEntity> level = levels.get(groupIndex);
        holder.bind(String.valueOf(childIndex+1),groupIndex,context,childIndex,mode,questions,level);
        // Set on every bind, so a recycled holder always reports to this adapter.
        holder.setListener(this);
    }
}
