package com.drabedex.module.common.widget.flipview;

/**
 * The type of overscroll effect.
 */
public enum OverscrollType {

    /**
     * Selects which effect OverscrollEffectFactory builds.
     */
    GLOW,

    RUBBER_BAND

}
