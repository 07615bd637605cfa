/*
 * Holds a view with one title text, found by id, and lets the adapter set that text on bind.
 */
package com.drabedex.module.main.mirira.practise.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabedex.module.main.R;

public class TitleHolder extends RecyclerView.ViewHolder {

    TextView title;

    public TitleHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
    }

    public void setTitle(String titleText) {
        title.setText(titleText);
    }
}
