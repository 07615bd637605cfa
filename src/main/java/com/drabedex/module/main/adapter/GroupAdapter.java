/*
 * Binds each category group to a row holding its name and a three-column grid of its
 * subcategories, and passes a tap on a subcategory to one listener together with the group it
 * belongs to.
 */
package com.drabedex.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabedex.module.common.bean.CategoryEntity;
import com.drabedex.module.common.bean.CategoryGroupEntity;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseViewHolder;
import com.drabedex.module.main.R;

import java.util.List;

public class GroupAdapter extends BaseRecyclerAdapter<CategoryGroupEntity> {

    private GroupItemClickListener childClickListener;
    /**
     * Can be set after rows are bound, since the click handler reads the field at tap time; while
     * it is null, taps are ignored.
     */
    public void setChildClickListener(GroupItemClickListener listener){
        this.childClickListener = listener;
    }

    public GroupAdapter(Context context, List<CategoryGroupEntity> mDatas, int... layout) {
        super(context, mDatas, layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, final CategoryGroupEntity item) {
        super.convert(holder, position, item);
        holder.setText(R.id.tv_dy, item.getCate());
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler);
        // A fresh layout manager and child adapter are made on every bind, so a recycled row never
        // keeps the previous group's items.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(manager);
        CourseAdapter messageAdapter = new CourseAdapter(context, item.getSubclass(), R.layout.item_course_list_child);
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(new OnItemClickListener<CategoryEntity>() {
            @Override
            public void onItemClick(View view, int viewType, int position, CategoryEntity data) {
                if(childClickListener!=null){
                    // The position passed here is the child's index within the grid, not the
                    // row's.
                    childClickListener.onChildClick(position, item, data);
                }
            }
        });
    }

    public interface GroupItemClickListener {


        void onChildClick(int childPositon, CategoryGroupEntity itemData, CategoryEntity childItemData);

    }
}
