/*
 * Gives the rest of the app one static entry, dismiss(), which hands straight off to
 * MusicPlayer.release(); the private constructor means the class is never instantiated.
 */
package com.drabedex.module.main.widget;

/**
 * What stays on while the app's window is up: the looping background music. When the user leaves
 * (home key, recent apps, screen off) it is dismissed; the screens start it again on resume.
 */
public class FloatWindowHelper {

    private FloatWindowHelper() {
    }

    public static void dismiss() {
        MusicPlayer.release();
    }
}
