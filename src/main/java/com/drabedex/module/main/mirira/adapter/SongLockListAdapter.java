/*
 * Binds a category's songs into list rows with a cover image loaded through loadImageWithType, a
 * title, a lock overlay and a purchased badge. The lock overlay and icon show on every row but the
 * first while locked is false; with locked true, no row shows them. The badge shows only for items
 * UserUtils reports as purchased in this category, and then only on the first row or for a VIP
 * user.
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

public class SongLockListAdapter extends BaseRecyclerAdapter<SongEntity> {

    private int screenWidth = 0;
    private int imageHeight = 0;

    private int categoryId;
    private boolean locked;

    public SongLockListAdapter(Context context, int categoryId, boolean locked, List<SongEntity> list, int... layoutIds) {
        super(context, list, layoutIds);
        screenWidth = ScreenUtils.getScreenWidth(context);
        // Same 154:544 ratio as SongImageAdapter; a 1080-pixel width gives 305.
        imageHeight = screenWidth * 154 / 544;

        this.categoryId = categoryId;
        this.locked = locked;
    }

    /**
     * Only changes the flag; rows already bound keep their overlay until they are bound again.
     */
    public void setLocked(boolean isLocked) {
        locked = isLocked;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, int position, SongEntity item) {
        super.convert(viewHolder, position, item);
        if (item != null) {
            // The rounded drawable is the placeholder, and the trailing 4 is passed unchanged as
            // loadImageWithType's type argument.
            viewHolder.loadImageWithType(R.id.iv_img, item.getPic_s(), R.drawable.red_background_round_image,
                    4);
            viewHolder.setText(R.id.tv_title, item.getTitle());
            // Example: with locked false, row 3 shows the overlay and lock icon, while row 0 never
            // does.
            if (position != 0 && !this.locked) {
                viewHolder.setVisible(R.id.iv_bg, true);
                viewHolder.setVisible(R.id.iv_suo, true);
            } else {
                viewHolder.setVisible(R.id.iv_bg, false);
                viewHolder.setVisible(R.id.iv_suo, false);
            }

            //已经购买的课程
            if (UserUtils.isPurchased(categoryId, item.getConid())) {
                // For a purchased item, the first row always gets the badge, and any later row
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
