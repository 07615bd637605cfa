/*
 * Lists a set number of lesson rows; each shows "第n课" and a print or download icon, and passes the
 * icon click to a PdfActionListener. Every row shares the values given to the constructor, and
 * only the position differs, so the listener tells rows apart by that index. There is no per-row
 * data list: count alone sets how many rows appear.
 */
package com.drabedex.module.main.mirira.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.main.R;

public class PdfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Row count returned by getItemCount; 0 gives an empty list.
     */
    public int count;
    /**
     * "print" selects the print icon and any other value the download icon; it must be non-null
     * because equals is called on it.
     */
    public String type;
    public String subtitle;
    public String url;
    public String title;
    public int id;
    public String extra;
    public PdfActionListener listener;

    public PdfAdapter(Context context, int count, String type, String title, int id, String url, String subtitle, String extra) {
        this.context = context;
        this.title = title;
        this.count = count;
        this.type = type;
        this.id = id;
        this.url = url;
        this.subtitle=subtitle;
        this.extra=extra;
    }

    public void setListener(PdfActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PdfViewHolder viewholder = null;
        // attachToRoot is false because RecyclerView adds the item view itself.
        View mView = LayoutInflater.from(context).inflate(R.layout.pdf_item, parent, false);
        viewholder = new PdfViewHolder(mView);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PdfViewHolder viewHolder = (PdfViewHolder) holder;
        // Lessons are numbered from 1: position 0 shows 第1课 and position 4 shows 第5课.
        viewHolder.titleText.setText("第" + (position + 1) + "课");
        viewHolder.titleText.setTypeface(AppUtils.loadYuantiFont(context));
        if (type.equals("print")) {
            viewHolder.typeView.setImageResource(R.drawable.btn_dy);
        } else {
            viewHolder.typeView.setImageResource(R.drawable.btn_xz);
        }
        // The listener field is read at click time, so a setListener after binding still takes
        // effect; position is the value from bind time.
        viewHolder.typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPdfClick(position, type, title, id, url,subtitle,extra);
                }
            }
        });

    }

    /**
     * Caches the title and icon views so binds don't look them up again.
     */
    public class PdfViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView typeView;

        public PdfViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.pdf_title);
            typeView = (ImageView) itemView.findViewById(R.id.pdf_type);
        }
    }

    /**
     * Receives the clicked position plus every constructor value, unchanged.
     */
    public interface PdfActionListener {
        public void onPdfClick(int pos, String type, String title, int id, String url,String subtitle,String extra);
    }
}
