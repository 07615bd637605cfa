package com.drabedex.module.common.widget.flipview;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * Contains the list of views that can be recycled by the adapter.
 */
public class ViewRecycler {

    static class ScrapView {
        View view;
        boolean inUse;

        public ScrapView(View view, boolean isInUse) {
            this.view = view;
            this.inUse = isInUse;
        }
    }

    /**
     * One scrap list per view type, each keyed by adapter position.
     */
    private SparseArray<ScrapView>[] scrapViews;
    private SparseArray<ScrapView> currentScrapViews;
    private int viewTypeCount;

    /**
     * Sets the number of view types and creates a scrap list for each.
     */
    void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        // With an unchanged count the existing scrap is kept; a new count discards every scrapped
        // view.
        if (currentScrapViews != null && viewTypeCount == scrapViews.length) {
            return;
        }

        @SuppressWarnings("unchecked")
        SparseArray<ScrapView>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<ScrapView>();
        }
        this.viewTypeCount = viewTypeCount;
        // With a single view type only this list is used, whatever viewType callers pass.
        currentScrapViews = scrapViews[0];
        this.scrapViews = scrapViews;
    }

    /**
     * Gets the view from the scrap if available.
     */
    ScrapView getScrapView(int position, int viewType) {
        if (viewTypeCount == 1) {
            return retrieveFromScrap(currentScrapViews, position);
        } else if (viewType >= 0 && viewType < scrapViews.length) {
            return retrieveFromScrap(scrapViews[viewType], position);
        }

        return null;
    }

    /**
     * Saves the scrap view.
     */
    @TargetApi(14)
    void addScrapView(View scrap, int position, int viewType) {
        ScrapView scrapView = new ScrapView(scrap, true);

        if (viewTypeCount == 1) {
            currentScrapViews.put(position, scrapView);
        } else {
            scrapViews[viewType].put(position, scrapView);
        }

        // setAccessibilityDelegate exists from API 14, so older devices keep the view's delegate.
        if (Build.VERSION.SDK_INT >= 14) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    /**
     * Takes the scrap view saved for the position, or else the last saved one.
     */
    static ScrapView retrieveFromScrap(SparseArray<ScrapView> scrapViews, int position) {
        // An exact position match is returned as stored. Otherwise the entry with the highest
        // position is taken and marked not in use.
        int size = scrapViews.size();
        if (size > 0) {
            ScrapView scrapView = scrapViews.get(position, null);
            if (scrapView != null) {
                scrapViews.remove(position);
                return scrapView;
            } else {
                scrapView = scrapViews.valueAt(size - 1);
                scrapViews.removeAt(size - 1);
                scrapView.inUse = false;
                return scrapView;
            }
        }
        return null;
    }

    /**
     * Marks all the view as not inuse.
     */
    void markAllScrapViewsUnused() {
        // Requires setViewTypeCount to have been called, or scrapViews is null.
        for (SparseArray<ScrapView> scrapView : scrapViews) {
            for (int i = 0; i < scrapView.size(); i++) {
                scrapView.valueAt(i).inUse = false;
            }
        }
    }

}
