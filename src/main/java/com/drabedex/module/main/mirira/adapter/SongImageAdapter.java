/*
 * Binds song items into rows with one image, whose height is set from the screen width at a
 * 154:544 ratio and whose picture is loaded from the item's URL with a rounded placeholder.
 */
package com.drabedex.module.main.mirira.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.ScreenUtils;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseViewHolder;
import com.drabedex.module.main.R;

import java.util.List;

public class SongImageAdapter extends BaseRecyclerAdapter<SongEntity> {
    private int screenWidth = 0;
    private int imageHeight = 0;

    public SongImageAdapter(Context context, List<SongEntity> list, int... layoutIds) {
        super(context, list, layoutIds);
        screenWidth = ScreenUtils.getScreenWidth(context);
        // Integer math: a 1080-pixel-wide screen gives 1080*154/544 = 305 pixels, with the
        // remainder dropped. It is computed once, in the constructor.
        imageHeight = screenWidth * 154 / 544;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, int position, SongEntity item) {
        super.convert(viewHolder, position, item);
        if (item != null) {
            ImageView imageView = (ImageView) viewHolder.getView(R.id.iv_img);
            ViewGroup.LayoutParams imgParams = imageView.getLayoutParams();
            // Edits the image view's existing layout params object in place, before the image is
            // loaded.
            imgParams.height = imageHeight;

            // The image URL is taken from getPlayurl.
            viewHolder.setImageUrlWithPlaceholder(R.id.iv_img, item.getPlayurl(), R.drawable.red_background_round_image);
        }
    }
}
