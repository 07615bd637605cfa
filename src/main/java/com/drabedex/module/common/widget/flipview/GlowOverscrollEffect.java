/*
 * Turns scroll positions past the bounds into pulls on two edge glows drawn over the flip view,
 * rotated to its start or end edge. The owner passes each out-of-range scroll to onOverScroll,
 * which returns the bound and adds the excess to the offset; draw paints each glow still
 * animating, and reset releases both and zeroes the offset.
 */
package com.drabedex.module.common.widget.flipview;

import android.graphics.Canvas;
import android.support.v4.widget.EdgeEffectCompat;

/**
 * An overscroll effect that mimics the android overscroll glow effect.
 */
public class GlowOverscrollEffect implements OverscrollEffect {

    private float offset;

    private FlipView flipView;

    private EdgeEffectCompat startEdge;
    private EdgeEffectCompat endEdge;

    public GlowOverscrollEffect(FlipView flipView) {
        this.flipView = flipView;
        startEdge = new EdgeEffectCompat(flipView.getContext());
        endEdge = new EdgeEffectCompat(flipView.getContext());
    }

    @Override
    public float onOverScroll(float overScroll, float minScroll, float maxScroll) {
        // The sign of overScroll, not a comparison with minScroll, picks the bound: with bounds 0
        // and 1000, 1030 gives scroll 30 and -20 gives -20.
        float scroll = overScroll < 0 ? minScroll : maxScroll;
        // distance past the scroll bound
        scroll = overScroll - scroll;

        offset += scroll;
        if (scroll > 0){
            // The pull is a fraction of the view's length along the flip axis, so 30 past the end
            // of an 800-high vertical view pulls 0.0375.
            endEdge.onPull(scroll / (flipView.isVertical() ? flipView.getHeight() : flipView.getWidth()));
        } else if (scroll < 0){
            startEdge.onPull(-scroll / (flipView.isVertical() ? flipView.getHeight() : flipView.getWidth()));
        }

        return overScroll < 0 ? minScroll : maxScroll;
    }

    @Override
    public boolean draw(Canvas canvas) {
        boolean isDrawn = drawStartEdge(canvas);
        // The bitwise or still draws the end edge when the start edge returned true, where a
        // short-circuit or would skip it.
        isDrawn |= drawEndEdge(canvas);
        return isDrawn;
    }

    private boolean drawStartEdge(Canvas canvas) {
        boolean isDrawn = false;
        if (!startEdge.isFinished()) {
            canvas.save();
            if (flipView.isVertical()) {
                startEdge.setSize(flipView.getWidth(), flipView.getHeight());
                canvas.rotate(0);
            } else {
                startEdge.setSize(flipView.getHeight(), flipView.getWidth());
                // A quarter-turn back plus a shift by the height moves the glow from the top onto
                // the left edge, and the swapped size spans that edge.
                canvas.rotate(270);
                canvas.translate(-flipView.getHeight(), 0);
            }
            isDrawn = startEdge.draw(canvas);
            canvas.restore();
        }
        return isDrawn;
    }

    private boolean drawEndEdge(Canvas canvas) {
        boolean isDrawn = false;
        if (!endEdge.isFinished()) {
            canvas.save();
            if (flipView.isVertical()) {
                endEdge.setSize(flipView.getWidth(), flipView.getHeight());
                canvas.rotate(180);
                // Half a turn and a shift by both sizes put the glow along the bottom edge.
                canvas.translate(-flipView.getWidth(), -flipView.getHeight());
            } else {
                endEdge.setSize(flipView.getHeight(), flipView.getWidth());
                canvas.rotate(90);
                canvas.translate(0, -flipView.getWidth());
            }
            isDrawn = endEdge.draw(canvas);
            canvas.restore();
        }
        return isDrawn;
    }

    @Override
    public void reset() {
        startEdge.onRelease();
        endEdge.onRelease();
        offset = 0;
    }

    @Override
    public float getOffset() {
        return offset;
    }
}
