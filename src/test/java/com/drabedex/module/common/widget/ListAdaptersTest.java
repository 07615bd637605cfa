/*
 * Tests BaseRecyclerAdapter and GroupedAdapter by creating and binding view holders through the
 * same adapter calls a RecyclerView makes, mostly without any layout pass. TitleAdapter fills the
 * course-list row. Groups records every bind as a tag, so the flattened order of headers, children
 * and footers can be compared. SectionSpanSizeLookup is checked against a four-column grid. The
 * shared FrameLayout only serves as the parent handed to onCreateViewHolder.
 */
package com.drabedex.module.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabedex.module.TestScreens;
import com.drabedex.module.common.widget.grouped.GroupedAdapter;
import com.drabedex.module.common.widget.layout.SectionSpanSizeLookup;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseViewHolder;
import com.drabedex.module.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list adapters the screens build on: rows bound from the caller's own list, a row tap
 * reported with its position and item, and the grouped grid's headers and footers across a row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListAdaptersTest {

    /** A row as the course and level lists fill it: a title, a lock shown for locked items. */
    static class TitleAdapter extends BaseRecyclerAdapter<String> {
        TitleAdapter(List<String> items) {
            // The adapter keeps the list it is given and inflates item_course_list_child for every
            // row.
            super(RuntimeEnvironment.getApplication(), items, R.layout.item_course_list_child);
        }

        @Override
        protected void convert(BaseViewHolder holder, int position, String item) {
            // The base convert runs first, then the title and lock are set for this item.
            super.convert(holder, position, item);
            holder.setText(R.id.tv_title, item);
            // The lock is visible only for items starting with "locked"; otherwise it is GONE, as
            // the first row shows.
            holder.setVisible(R.id.iv_icon_lock, item.startsWith("locked"));
        }
    }

    private final ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());

    /**
     * Does for one position what a RecyclerView does: create a holder of that position's view
     * type, then bind it.
     */
    private BaseViewHolder bind(RecyclerView.Adapter<BaseViewHolder> adapter, int position) {
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void rowsAreBoundFromTheCallersListAndFollowItsChanges() {
        List<String> items = new ArrayList<>(Arrays.asList("one", "locked two"));
        TitleAdapter adapter = new TitleAdapter(items);
        assertEquals(2, adapter.getItemCount());

        BaseViewHolder first = bind(adapter, 0);
        assertEquals("one", ((TextView) first.getView(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, first.getView(R.id.iv_icon_lock).getVisibility());
        BaseViewHolder second = bind(adapter, 1);
        assertEquals(View.VISIBLE, second.getView(R.id.iv_icon_lock).getVisibility());

        // The screens refill their list in place and notify: the adapter reads the same list.
        items.clear();
        items.add("three");
        assertEquals(1, adapter.getItemCount());
        adapter.onBindViewHolder(first, 0);
        assertEquals("three", ((TextView) first.getView(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aRowTapReportsItsViewTypePositionAndItem() {
        final List<String> items = Arrays.asList("one", "two", "three");
        // The click goes to a row view of this list, so the list gets a layout manager and the
        // adapter attached before the tap.
        final RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(RuntimeEnvironment.getApplication()));
        TitleAdapter adapter = new TitleAdapter(items);
        list.setAdapter(adapter);

        // The anonymous listener can only write into an effectively final array, so its three
        // slots hold the view type, position and item.
        final Object[] got = new Object[3];
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, int viewType, int position, String data) {
                got[0] = viewType;
                got[1] = position;
                got[2] = data;
            }
        });
        TestScreens.item(list, 2).performClick();
        // A plain adapter reports view type 0, and the item passed is the list's own object.
        assertEquals(0, got[0]);
        assertEquals(2, got[1]);
        assertSame(items.get(2), got[2]);
    }

    /** Groups of the sizes given; footers only where asked, as CountAdapter lays out its levels. */
    static class Groups extends GroupedAdapter {
        /**
         * sizes[g] is the child count of group g, and footers[g] says whether group g has a
         * footer.
         */
        final int[] sizes;
        final boolean[] footers;
        /**
         * Tags of each bind in call order: H plus the group for a header, C plus group.child for a
         * child, F plus the group for a footer.
         */
        final List<String> bound = new ArrayList<>();

        Groups(int[] sizes, boolean[] footers) {
            this.sizes = sizes;
            this.footers = footers;
        }

        @Override protected int getGroupCount() { return sizes.length; }
        @Override protected int getChildCountInGroup(int g) { return sizes[g]; }
        @Override protected boolean hasFooterInGroup(int g) { return footers[g]; }

        private RecyclerView.ViewHolder holder() {
            // Holders wrap a bare View, since only the bind order is checked and no content is
            // shown.
            return new RecyclerView.ViewHolder(new View(RuntimeEnvironment.getApplication())) { };
        }

        @Override protected RecyclerView.ViewHolder onCreateGroupHeaderHolder(ViewGroup p, int t) { return holder(); }
        @Override protected RecyclerView.ViewHolder onCreateChildHolder(ViewGroup p, int t) { return holder(); }
        @Override protected RecyclerView.ViewHolder onCreateGroupFooterHolder(ViewGroup p, int t) { return holder(); }
        @Override protected void onBindGroupHeaderHolder(RecyclerView.ViewHolder h, int g) { bound.add("H" + g); }
        @Override protected void onBindChildHolder(RecyclerView.ViewHolder h, int g, int c) { bound.add("C" + g + "." + c); }
        @Override protected void onBindGroupFooterHolder(RecyclerView.ViewHolder h, int g) { bound.add("F" + g); }
    }

    @Test
    public void groupedRowsRunHeaderChildrenFooterAndHeadersFillTheGridRow() {
        Groups adapter = new Groups(new int[]{2, 0, 1}, new boolean[]{false, true, false});
        // Every group has a header: 3 headers, plus 2+0+1 children, plus the one footer, make 7
        // rows.
        assertEquals(7, adapter.getItemCount());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, adapter.getItemViewType(i)), i);
        }
        // Each group runs header, children, then its footer if it has one, and the empty middle
        // group still yields its header and footer.
        assertEquals(Arrays.asList("H0", "C0.0", "C0.1", "H1", "F1", "H2", "C2.0"), adapter.bound);

        GridLayoutManager grid = new GridLayoutManager(RuntimeEnvironment.getApplication(), 4);
        SectionSpanSizeLookup spans = new SectionSpanSizeLookup(adapter, grid);
        // With 4 columns, headers and footers take the whole row and each child one cell. The rows
        // H0, C0.0, C0.1, H1, F1, H2, C2.0 therefore give 4,1,1,4,4,4,1.
        int[] expected = {4, 1, 1, 4, 4, 4, 1};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("row " + i, expected[i], spans.getSpanSize(i));
        }
    }
}
