/*
 * Gives each adapter position a width in grid cells by asking the GroupedAdapter whether that
 * position is a group header or footer. The lookup must be built with the same GridLayoutManager
 * it is installed on, so that a full row matches that manager's span count.
 */
package com.drabedex.module.common.widget.layout;

import android.support.v7.widget.GridLayoutManager;

import com.drabedex.module.common.widget.grouped.GroupedAdapter;

/**
 * Grid spans for a {@link GroupedAdapter}: group headers and footers take a whole row, each child
 * one cell.
 */
public class SectionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final GroupedAdapter adapter;
    private final GridLayoutManager layoutManager;

    public SectionSpanSizeLookup(GroupedAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // With a span count of 3, a header or footer returns 3 and takes its own row, while each
        // child returns 1, so three children sit side by side.
        if (adapter.isGroupHeaderPosition(position) || adapter.isGroupFooterPosition(position)) {
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
