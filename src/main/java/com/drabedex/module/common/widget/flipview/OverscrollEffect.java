package com.drabedex.module.common.widget.flipview;

import android.graphics.Canvas;

/**
 * An interface that defines additional overscroll effect.
 */
public interface OverscrollEffect {

    /**
     * Returns the scroll position to use in place of overScroll.
     */
    public float onOverScroll(float overScroll, float minScroll, float maxScroll);

    public boolean draw(Canvas canvas);

    public void reset();

    public float getOffset();

}
