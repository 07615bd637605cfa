/*
 * Binds a course category to a grid cell: its level as the title, its image with a red round
 * placeholder, and a lock icon.
 */
package com.drabedex.module.main.adapter;

import android.content.Context;

import com.drabedex.module.common.bean.CategoryEntity;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseViewHolder;
import com.drabedex.module.main.R;

import java.util.List;

public class CourseAdapter extends BaseRecyclerAdapter<CategoryEntity> {

    public CourseAdapter(Context context, List<CategoryEntity> mDatas, int... layout) {
        super(context, mDatas, layout);
    }
    @Override
    protected void convert(BaseViewHolder holder, int position, CategoryEntity item) {
        super.convert(holder, position, item);
        holder.setText(R.id.tv_title, item.getLevel());
        holder.loadImage(R.id.iv_icon, item.getImage(),R.drawable.red_background_round_image);
        // Only an is_vip value of 2 hides the lock; any other value shows it.
        if(item.getIs_vip()==2){
            holder.setVisible(R.id.iv_icon_lock,false);
        }else{

            holder.setVisible(R.id.iv_icon_lock,true);
        }
    }
}
