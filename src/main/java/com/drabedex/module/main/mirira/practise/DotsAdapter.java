/*
 * Shows a row of count dot images, drawing the dot at position selected with the selected drawable
 * and every other dot with the unselected one.
 */
package com.drabedex.module.main.mirira.practise;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.main.R;

public class DotsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Position to highlight; a value outside 0 to count-1 leaves every dot unselected.
     */
    public int selected;
    public Context context;
    public int count;

    public DotsAdapter(Context con,  int selectedNo, int childcount, int... badge) {
        this.context = con;
        selected = selectedNo;
        count=childcount;
    }

    @Override
    public int getItemCount() {

        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout root must itself be an ImageView, since it is cast directly before being
        // wrapped in a DotHolder.
        ImageView lyLinear = (ImageView) LayoutInflater.from(context).inflate(R.layout.layout_anwser_qs_dot, parent, false);
        DotHolder dotHolder = new DotHolder(lyLinear);
        return dotHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Both branches set the image, so a recycled dot never keeps its earlier state; with
            // selected 2 and count 5, only the third dot is highlighted.
            if (selected == position) {
                ImageLoader2.loadIndexed(context, null, ((DotHolder) holder).dot, R.drawable.selected_dot);
            } else {
                ImageLoader2.loadIndexed(context, null, ((DotHolder) holder).dot, R.drawable.unselected_dot);
            }
    }

    public class DotHolder extends RecyclerView.ViewHolder {
        public ImageView dot;

        public DotHolder(View itemView) {
            super(itemView);
            dot = ((ImageView) itemView.findViewById(R.id.anwser_qs_dot));
        }
    }

}
