/*
 * Wraps one inflated row. getView finds a child by id on the first request and caches it, so later
 * calls skip the view-tree search. Every setter goes through getView and returns the holder, so
 * calls chain, as in setText(...).setVisible(...). The image setters pass the found ImageView to
 * ImageLoader2, together with the context given at construction.
 */
package com.drabedex.module.common.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.image.ImageLoader2;

/**
 * One row of a {@link BaseRecyclerAdapter}: its views are looked up by id once and kept.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Child views keyed by view id, filled lazily by getView.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final Context context;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    /**
     * The cast is unchecked. Asking for the wrong type compiles, then fails with
     * ClassCastException where the result is used, for example setText on an id that is not a
     * TextView.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public View getConvertView() {
        // The row's root view, as inflated by the adapter.
        return itemView;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /** true shows the view, false removes it from the layout (GONE). */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Accepts View.VISIBLE, INVISIBLE or GONE. Use it when the view must keep its space while
     * hidden (INVISIBLE), which setVisible can't do.
     */
    public BaseViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /** Loads url with rounded corners, showing placeholder until it arrives. */
    public BaseViewHolder loadImage(int viewId, String url, int placeholder) {
        ImageLoader2.loadRoundedDefault(context, url, (ImageView) getView(viewId), placeholder);
        return this;
    }

    /** Loads url cropped to the view, with corners rounded by radius, placeholder until it arrives. */
    public BaseViewHolder loadImageWithType(int viewId, String url, int placeholder, int radius) {
        ImageLoader2.loadCroppedRounded(context, url, (ImageView) getView(viewId), radius, placeholder);
        return this;
    }

    public BaseViewHolder setImageUrl(int viewId, String url) {
        // Loads url with no placeholder and no corner rounding.
        ImageLoader2.loadAny(url, (ImageView) getView(viewId));
        return this;
    }

    public BaseViewHolder setImageUrlWithPlaceholder(int viewId, String url, int placeholder) {
        // Shows placeholder while url loads, with no rounding or cropping.
        ImageLoader2.loadWithPlaceholder(url, placeholder, (ImageView) getView(viewId));
        return this;
    }
}
