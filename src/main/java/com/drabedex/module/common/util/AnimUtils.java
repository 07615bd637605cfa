/*
 * Plays a shrink-and-return animation on a pressed view. Both public methods go through press()
 * and differ only in how far the view shrinks.
 */
package com.drabedex.module.common.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * The press animations of buttons: the view shrinks a little and springs back; the listener
 * hears the end, where the callers do the click's work.
 */
public class AnimUtils {

    /** A small press: down to 90 % and back, 200 ms in all. */
    public static void playClickSmallAnim(View view, Context context, Animation.AnimationListener listener) {
        press(view, 0.9f, listener);
    }

    /** A deeper press: down to 80 % and back, 200 ms in all. */
    public static void playClickAnim(View view, Context context, Animation.AnimationListener listener) {
        press(view, 0.8f, listener);
    }

    private static void press(View view, float scale, Animation.AnimationListener listener) {
        // Pivots at half the view's own width and height, so a 100 px button shrinks to 90 px and
        // back while staying centred.
        ScaleAnimation anim = new ScaleAnimation(1f, scale, 1f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One 100 ms run plus one repeat in REVERSE gives the 200 ms down-and-up; without REVERSE
        // the view would jump back to full size and shrink again.
        anim.setDuration(100);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        // With a null listener the animation still plays but nothing hears its end.
        if (listener != null) {
            anim.setAnimationListener(listener);
        }
        view.startAnimation(anim);
    }
}
