/*
 * Binds medal items into recycler rows: each row shows either the earned or the not-earned image
 * and the medal name in the shared font.
 */
package com.drabedex.module.main.mirira.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.bean.MedalBean;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recyclerview.adapter.BaseViewHolder;
import com.drabedex.module.main.R;

import java.util.List;

public class MedalAdapter extends BaseRecyclerAdapter<MedalBean> {

    public MedalAdapter(Context context, List<MedalBean> list, int... layoutIds) {
        super(context, list, layoutIds);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, int position, MedalBean item) {
        super.convert(viewHolder, position, item);
        if (item != null) {
            ImageView medalIv = (ImageView) viewHolder.getView(R.id.medal_list_item);
            // Only the exact string "1" selects the earned image, and any other value selects the
            // not-earned one; the flag must be non-null because equals is called on it.
            if (item.getIf_geted().equals("1")) {
                // The trailing 1 is passed unchanged to loadAssetByType as its type argument, the
                // same for both branches.
                ImageLoader2.loadAssetByType(mContext, item.getImage_geted(), medalIv,
                        1);
            } else {
                ImageLoader2.loadAssetByType(mContext, item.getImage_ungeted(), medalIv,
                        1);
            }
            TextView medalNameText = (TextView) viewHolder.getView(R.id.medal_name_tv);
            medalNameText.setText(item.getName());
            medalNameText.setTypeface(AppUtils.loadYuantiFont(mContext));
        }
    }
}
