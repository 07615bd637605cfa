/*
 * Extends NestedScrollView to report to one optional ScrollListener: every change of scroll
 * offset, and whether a finger is on the view. Touch down or move reports true, up or cancel
 * reports false. Every event is still passed on to the normal scrolling logic.
 */
package com.drabedex.module.main.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**********************************************************
 * @方法说明: 自定义 NestedScrollView
 **********************************************************/
public class MyNestedScrollView extends NestedScrollView {
    /**
     * Set through setOnScrollChanged; while null, both callbacks do nothing.
     */
    private ScrollListener scrollListener;

    public MyNestedScrollView(Context context) {
        this(context, null);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first, so the listener sees offsets already applied; for example, t of 120
        // after oldt of 80 means a 40-pixel vertical move.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Other action codes, including those for additional pointers carried in getAction, report
        // nothing.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                if (scrollListener != null) {
                    scrollListener.onTouchStateChanged(true);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (scrollListener != null) {
                    scrollListener.onTouchStateChanged(false);
                }
                break;
            }
        }
        // The super result is returned unchanged, so scrolling behaves as in NestedScrollView.
        return super.onTouchEvent(ev);
    }

    public void setOnScrollChanged(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * l and t are the new horizontal and vertical offsets; oldl and oldt are the previous ones.
     */
    public interface ScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);

        void onTouchStateChanged(boolean isTouched);
    }
}
