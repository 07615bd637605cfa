/*
 * Holds a group header view with a title text and an icon image, both found by id; setIconResource
 * swaps the icon to the given drawable resource id.
 */
package com.drabedex.module.main.mirira.practise.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.main.R;

public class IconTitleHolder extends RecyclerView.ViewHolder {

    TextView title;
    ImageView icon;

    public IconTitleHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        icon = (ImageView) itemView.findViewById(R.id.qs_item_new_iv);
    }

    public void setIconResource(int res) {
        icon.setImageResource(res);
    }

}
