/*
 * Maps an overscroll type to a new effect for the flip view; a null type throws
 * NullPointerException at the switch.
 */
package com.drabedex.module.common.widget.flipview;

/**
 * Creates the overscroll effect.
 */
public class OverscrollEffectFactory {

    static OverscrollEffect create(FlipView flipView, OverscrollType type) {
        switch (type) {
            case GLOW:
                return new GlowOverscrollEffect(flipView);
            case RUBBER_BAND:
                return new RubberBandOverscrollEffect();
        }
        return null;
    }

}
