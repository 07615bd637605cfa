/*
 * Binds a list to RecyclerView rows. onCreateViewHolder inflates the layout chosen by view type,
 * and onBindViewHolder attaches a row click handler and then hands the row to convert. The list
 * reference is kept as given, so the adapter and the caller share one list.
 */
package com.drabedex.module.common.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over the caller's own list (changes to it show after a notify call). Each
 * view type inflates the layout of that index in layoutIds; a tap on a row reports its view
 * type, position and item to the {@link OnItemClickListener}. Subclasses fill a row in
 * {@link #convert}.
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    protected Context context;
    protected List<T> mDatas;
    protected int[] layoutIds;
    private OnItemClickListener<T> onItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> datas, int... layoutIds) {
        this.mContext = context;
        this.context = context;
        this.mDatas = datas;
        this.layoutIds = layoutIds;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is used as an index into layoutIds. Unless getItemViewType is overridden, every
        // row is type 0 and gets layoutIds[0]; a type with no matching index throws
        // ArrayIndexOutOfBoundsException.
        View itemView = LayoutInflater.from(mContext).inflate(layoutIds[viewType], parent, false);
        return new BaseViewHolder(mContext, itemView);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        final T item = mDatas.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row is bound, so a row
                // that has moved since binding reports its current item. NO_POSITION, for a row
                // being removed or a layout still pending, reports nothing.
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, holder.getItemViewType(), pos, mDatas.get(pos));
                }
            }
        });
        // convert runs after the click handler is attached, so a subclass can replace the handler
        // on the row's root view.
        convert(holder, position, item);
    }

    /** Fills one row; the base does nothing, so subclasses may call super first. */
    protected void convert(BaseViewHolder holder, int position, T item) {
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before the data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    public interface OnItemClickListener<T> {
        /**
         * Gets the row's view type, its current adapter position and the item at that position.
         */
        void onItemClick(View view, int viewType, int position, T data);
    }
}
