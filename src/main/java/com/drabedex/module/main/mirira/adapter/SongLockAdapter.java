/*
 * Binds a category's songs into rows with a cover image and title, a lock overlay and a purchased
 * badge. The lock overlay and icon show on every row but the first while locked is false; with
 * locked true, no row shows them. The badge shows only for items UserUtils reports as purchased in
 * this category, and then only on the first row or for a VIP user.
 */
package com.drabedex.module.main.mirira.adapter;

import android.content.Context;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.ScreenUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseViewHolder;
import com.drabedex.module.main.R;

import java.util.List;

public class SongLockAdapter extends BaseRecyclerAdapter<SongEntity> {
    private int screenWidth = 0;
    private int imageHeight = 0;
    private int categoryId;
    private boolean locked;

    public SongLockAdapter(Context context, int categoryId, boolean locked, List<SongEntity> list, int... layoutIds) {
        super(context, list, layoutIds);
        screenWidth = ScreenUtils.getScreenWidth(context);
        // Same 154:544 ratio as SongImageAdapter; a 1080-pixel width gives 305.
        imageHeight = screenWidth * 154 / 544;

        this.categoryId = categoryId;
        this.locked = locked;

    }

    /**
     * Only changes the flag; rows already bound keep their state until the caller triggers a
     * rebind.
     */
    public void setLocked(boolean isLocked) {
        locked = isLocked;
    }


    @Override
    protected void convert(BaseViewHolder viewHolder, int position, SongEntity item) {
        super.convert(viewHolder, position, item);
        if (item != null) {
            viewHolder.setImageUrl(R.id.iv_img, item.getPic_s());
            viewHolder.setText(R.id.tv_title, item.getTitle());

            // Example: with locked false, position 2 shows both overlay views, while position 0
            // never does.
            if (position != 0 && !this.locked) {
                viewHolder.setVisible(R.id.iv_bg, true);
                viewHolder.setVisible(R.id.iv_suo, true);
            } else {
                viewHolder.setVisible(R.id.iv_bg, false);
                viewHolder.setVisible(R.id.iv_suo, false);
            }


            //已经购买的课程
            if (UserUtils.isPurchased(categoryId, item.getConid())) {
                // For a purchased item, position 0 always shows the badge, and any later position
                // also needs isVip().
                if (position != 0 && !UserUtils.isVip()) { //不是第一集的话就要判断vip
                    viewHolder.setVisible(R.id.iv_bq, false);
                } else {
                    viewHolder.setVisible(R.id.iv_bq, true);
                }
            } else {
                viewHolder.setVisible(R.id.iv_bq, false);
            }

        }
    }
}
