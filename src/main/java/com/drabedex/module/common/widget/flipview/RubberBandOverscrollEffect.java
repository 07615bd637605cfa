/*
 * Stretches scrolling past a bound by returning the bound plus a damped offset, and draws nothing
 * of its own.
 */
package com.drabedex.module.common.widget.flipview;

import android.graphics.Canvas;

/**
 * An overscroll effect that uses rubber band stretching.
 */
public class RubberBandOverscrollEffect implements OverscrollEffect {

    private static final float MAX_OFFSET = 70;
    private static final float EXPONENT = 0.85f;

    private float totalDelta;
    private float offset;

    @Override
    public float onOverScroll(float overScroll, float minScroll, float maxScroll) {
        float scroll;
        if (overScroll < minScroll) {
            // Subtracting the offset already shown leaves only the new drag, so totalDelta sums
            // the raw drag past the bound.
            scroll = (overScroll - minScroll) - offset;
        } else {
            scroll = (overScroll - maxScroll) - offset;
        }

        totalDelta += scroll;
        // The drag is damped by the 0.85 power: a totalDelta of 100 gives about 50, and the 70 cap
        // is reached near 148.
        float newOffset = (float) Math.pow(Math.abs(totalDelta), EXPONENT) * Math.signum(totalDelta);
        offset = newOffset;
        if (offset < 0) {
            offset = Math.max(-MAX_OFFSET, offset);
        } else {
            offset = Math.min(MAX_OFFSET, offset);
        }
        scroll = offset;

        return offset < 0 ? scroll + minScroll : scroll + maxScroll;
    }

    @Override
    public boolean draw(Canvas canvas) {
        return false;
    }

    @Override
    public void reset() {
        totalDelta = 0;
        offset = 0;
    }

    @Override
    public float getOffset() {
        return totalDelta;
    }

}
