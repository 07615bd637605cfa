/*
 * Keeps exactly one adapter page as its only child. flipTo() moves the current child into a
 * ViewRecycler and asks the adapter for the new page's view, offering it any scrapped view of the
 * same type. Touch handling tracks the drag along the chosen axis: during the drag it only feeds
 * the overscroll effect, and on release it decides whether to flip. dispatchDraw paints the effect
 * over the page.
 */
package com.drabedex.module.common.widget.flipview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Shows one page of its adapter at a time; a drag past half the view's size flips to the next or
 * previous page, and a drag beyond the first or last page shows the overscroll effect.
 */
public class FlipView extends FrameLayout {

    /**
     * The recycler needs setViewTypeCount before first use, which setAdapter does.
     */
    private final ViewRecycler recycler = new ViewRecycler();
    private OverscrollEffect overscroll;
    private ListAdapter adapter;
    /**
     * When true the view uses the Y axis and its height; when false, the X axis and its width.
     */
    private boolean vertical = true;
    private int currentPage;
    /**
     * The finger's position along the axis at ACTION_DOWN, which each later event is compared
     * against.
     */
    private float downPos;

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip their own drawing by default; this clears that flag.
        setWillNotDraw(false);
        setOverScrollMode(OverscrollType.GLOW);
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public void setOverScrollMode(OverscrollType type) {
        overscroll = OverscrollEffectFactory.create(this, type);
    }

    public void setAdapter(ListAdapter adapter) {
        // Children are removed before the adapter changes, so flipTo finds none and doesn't scrap
        // an old view under the new adapter's types.
        removeAllViews();
        currentPage = 0;
        this.adapter = adapter;
        recycler.setViewTypeCount(adapter.getViewTypeCount());
        flipTo(0);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void flipTo(int page) {
        if (adapter == null || page < 0 || page >= adapter.getCount()) {
            return;
        }
        if (getChildCount() > 0) {
            // The outgoing view is scrapped with the page and type it was built for, before the
            // lookup for the new page.
            recycler.addScrapView(getChildAt(0), currentPage, adapter.getItemViewType(currentPage));
            removeAllViews();
        }
        int viewType = adapter.getItemViewType(page);
        ViewRecycler.ScrapView scrap = recycler.getScrapView(page, viewType);
        addView(adapter.getView(page, scrap == null ? null : scrap.view, this));
        currentPage = page;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pos = vertical ? event.getY() : event.getX();
        float size = vertical ? getHeight() : getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true claims the gesture, so MOVE and UP reach this view.
                downPos = pos;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The drag's offset into the whole strip of pages. Example: on page 0 with size
                // 1000, a finger down at 200 that moves to 500 gives -300, which is below 0, so
                // the effect shows at the start.
                float scroll = currentPage * size + downPos - pos;
                // With 3 pages of 1000, max is 2000. With no adapter, max is 0, so a drag either
                // way counts as overscroll.
                float max = adapter == null ? 0 : (adapter.getCount() - 1) * size;
                if (scroll < 0 || scroll > max) {
                    overscroll.onOverScroll(scroll, 0, max);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                overscroll.reset();
                // The drag must exceed half the size. With size 1000, moving from 800 to 300 (500)
                // stays put, while 800 to 250 flips. Moving up or left goes to the next page. On
                // the first or last page, flipTo ignores the out-of-range page.
                if (Math.abs(downPos - pos) > size / 2) {
                    flipTo(currentPage + (downPos > pos ? 1 : -1));
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A true result asks for another frame, so the effect keeps animating.
        if (overscroll.draw(canvas)) {
            invalidate();
        }
    }
}
