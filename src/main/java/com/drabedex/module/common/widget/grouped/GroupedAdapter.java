/*
 * Maps flat adapter positions onto groups. groupSize gives the rows each group takes, and locate
 * walks the groups to find the group that holds a position and the index inside it.
 * getItemViewType and onBindViewHolder use that result to call the subclass's header, child or
 * footer hooks. Counts are asked of the subclass on each call, so they must stay consistent
 * between a change and its notify call.
 */
package com.drabedex.module.common.widget.grouped;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter over groups: each group is a header row, its child rows, then a footer
 * row when {@link #hasFooterInGroup} says so. Positions are worked out from the counts on every
 * call, so a notify call after the counts change is enough.
 */
public abstract class GroupedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view types are negative. onCreateViewHolder sends any type other than header or footer
     * to the child hook.
     */
    protected static final int TYPE_GROUP_HEADER = -1;
    protected static final int TYPE_GROUP_FOOTER = -2;
    protected static final int TYPE_CHILD = -3;

    protected abstract int getGroupCount();

    protected abstract int getChildCountInGroup(int groupIndex);

    protected abstract boolean hasFooterInGroup(int groupIndex);

    protected abstract RecyclerView.ViewHolder onCreateGroupHeaderHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateChildHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateGroupFooterHolder(ViewGroup parent, int viewType);

    protected abstract void onBindGroupHeaderHolder(RecyclerView.ViewHolder holder, int groupIndex);

    protected abstract void onBindChildHolder(RecyclerView.ViewHolder holder, int groupIndex, int childIndex);

    protected abstract void onBindGroupFooterHolder(RecyclerView.ViewHolder holder, int groupIndex);

    @Override
    public int getItemCount() {
        int count = 0;
        // Linear in the number of groups, as is every locate call.
        for (int g = 0; g < getGroupCount(); g++) {
            count += groupSize(g);
        }
        return count;
    }

    /** The type of the row at position: TYPE_GROUP_HEADER, TYPE_CHILD or TYPE_GROUP_FOOTER. */
    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        if (at[1] < 0) {
            return TYPE_GROUP_HEADER;
        }
        // An index past the last child can only be the footer, because locate bounds the index by
        // groupSize.
        return at[1] < getChildCountInGroup(at[0]) ? TYPE_CHILD : TYPE_GROUP_FOOTER;
    }

    public boolean isGroupHeaderPosition(int position) {
        return getItemViewType(position) == TYPE_GROUP_HEADER;
    }

    public boolean isGroupFooterPosition(int position) {
        return getItemViewType(position) == TYPE_GROUP_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP_HEADER) {
            return onCreateGroupHeaderHolder(parent, viewType);
        } else if (viewType == TYPE_GROUP_FOOTER) {
            return onCreateGroupFooterHolder(parent, viewType);
        }
        return onCreateChildHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        // getItemViewType locates the position again; both lookups see the same counts.
        int type = getItemViewType(position);
        if (type == TYPE_GROUP_HEADER) {
            onBindGroupHeaderHolder(holder, at[0]);
        } else if (type == TYPE_GROUP_FOOTER) {
            onBindGroupFooterHolder(holder, at[0]);
        } else {
            onBindChildHolder(holder, at[0], at[1]);
        }
    }

    private int groupSize(int groupIndex) {
        // Example: 3 children with a footer take 5 rows; 0 children without a footer take 1 row,
        // the header alone.
        return 1 + getChildCountInGroup(groupIndex) + (hasFooterInGroup(groupIndex) ? 1 : 0);
    }

    /** {group, index in group}: index -1 is the header, then the children, then the footer. */
    private int[] locate(int position) {
        int start = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            int size = groupSize(g);
            if (position < start + size) {
                // Example: group 0 has 2 children and no footer (3 rows); group 1 has 1 child and
                // a footer (3 rows). Position 3 gives {1, -1}, the header; 4 gives {1, 0}, a
                // child; 5 gives {1, 1}, equal to the child count, so the footer.
                return new int[]{g, position - start - 1};
            }
            start += size;
        }
        // Positions at or past the total row count end here; the message reports the total.
        throw new IndexOutOfBoundsException("position " + position + " of " + start);
    }
}
